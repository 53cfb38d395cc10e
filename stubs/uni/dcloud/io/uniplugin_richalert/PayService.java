// Stand-in for the uni-app host plugin's pay service interface (not served by any registry). The
// plugin finds the app's implementation through ARouter by this type and calls pay.
package uni.dcloud.io.uniplugin_richalert;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface PayService extends IProvider {
    void pay(Activity activity, String orderId, PayCallBack payCallBack);
}
