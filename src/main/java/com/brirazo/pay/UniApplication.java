/*
 * After the base DCloud startup, initialises crash reporting and ARouter, which resolves routed
 * services such as the payment service.
 */
package com.brirazo.pay;

import com.alibaba.android.arouter.launcher.ARouter;
import com.tencent.bugly.crashreport.CrashReport;

import io.dcloud.application.DCloudApplication;

public class UniApplication extends DCloudApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        //Bugly 初始化
        CrashReport.initCrashReport(getApplicationContext());
        ARouter.init(this);
    }
}
