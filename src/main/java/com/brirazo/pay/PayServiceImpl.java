/*
 * Serves payment requests for the uni-app plugin, registered with ARouter at "/pay/service". pay
 * forwards the order to PayUtil.pay with the PAY_APPID meta-data value and the fixed app code,
 * then relays the cashier's result string to the caller's PayCallBack; init does nothing.
 */
package com.brirazo.pay;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evlenor.cashier.AppInterface;

import uni.dcloud.io.uniplugin_richalert.PayCallBack;
import uni.dcloud.io.uniplugin_richalert.PayService;

@Route(path = "/pay/service", name = "PayService")
public class PayServiceImpl implements PayService {
    private final String TAG = "PayServiceImpl";

    @Override
    public void pay(Activity activity, String orderId, final PayCallBack payCallBack) {
        Log.e(TAG, "OrderId::" + orderId);
        // The app id is null when PAY_APPID is missing from the manifest meta-data.
        PayUtil.pay(activity, AppKeyManager.getAppKey(activity.getApplicationContext(), AppKeyManager.PAY_APPID), PayUtil.appCode, orderId, new AppInterface() {
            @Override
            public void getPayResult(String result) {
                Log.e(TAG, "PayResult::" + result);
                payCallBack.onPayResult(result);
            }
        });
    }

    @Override
    public void init(Context context) {
    }
}
