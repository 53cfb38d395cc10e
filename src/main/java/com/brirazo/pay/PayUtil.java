/*
 * Builds signed cashier parameters and starts a payment. Each call makes a 5-character access
 * code, a yyyyMMddHHmmss timestamp and a 32-character nonce, joins them with the order number into
 * a key-ending string, hashes it with MD5, and passes everything to CashierInterface. The
 * PAY_MODEL meta-data value picks the environment: "UAT" gives 1, anything else 5.
 */
package com.brirazo.pay;

import android.app.Activity;
import android.util.Log;

import com.evlenor.cashier.AppInterface;
import com.evlenor.cashier.CashierInterface;
import com.evlenor.cashier.data.entity.CashierInParam;

public class PayUtil {
    public static final String appCode = "YOUR_APP_CODE";
    public final static String signKey = "YOUR_SIGN_KEY";
    private final static String TAG = "PayUtil";

    /**
     * @return String
     * @Description: 生成签名
     */
    private static String getSign(String dynamicKey, String appCode, String orderNo, String timestamp, String nonceStr) {
        // Fields appear in alphabetical order with the key last, e.g.
        // "appCode=A&nonceStr=n&orderNo=o&timestamp=t&key=k".
        return "appCode=" + appCode + "&nonceStr=" + nonceStr + "&orderNo=" + orderNo + "&timestamp=" + timestamp + "&key=" + dynamicKey;
    }

    public static void pay(Activity activity, String appId, String appCode, String orderNo, AppInterface appInterface) {
        String accessCode = StringUtil.getRandomString(5);
        Log.d(TAG, "accessCode::" + accessCode);
        // Milliseconds are cut to seconds, then multiplied back by dateFormatSecond, so the
        // timestamp has whole-second precision in the default time zone.
        String timeStamp = AppDateUtil.dateFormatSecond(AppDateUtil.yyyyMMddHHmmss, AppDateUtil.getTimeStampMilliSecond() / 1000);
        Log.d(TAG, "timestamp::" + timeStamp);
        String nonceStr = StringUtil.getRandomString(32);
        Log.d(TAG, "nonceStr::" + nonceStr);
        String dynamicKey = signKey;
        String sign = getSign(dynamicKey, appCode, orderNo, timeStamp, nonceStr);
        // The signature is the lowercase hex MD5 of the UTF-8 bytes of that string.
        String signStr = MD5Util.MD5Encode(sign, "UTF-8");
        Log.d(TAG, "sign::" + signStr);
        Log.d(TAG, "appId::" + appId);
        Log.d(TAG, "WX_APPID::" + AppKeyManager.getAppKey(activity.getApplicationContext(), AppKeyManager.WX_APPID));
        Log.d(TAG, "PAY_APPID::" + AppKeyManager.getAppKey(activity.getApplicationContext(), AppKeyManager.PAY_APPID));
        // PAY_MODEL must exist: getAppKey returns null when it is absent, and the equals calls
        // below would then throw outside the try block.
        Log.d(TAG, "PlatformEnvironment::" + AppKeyManager.getAppKey(activity.getApplicationContext(), AppKeyManager.PAY_MODEL));
        Log.d(TAG, "PlatformEnvironment::" + (AppKeyManager.getAppKey(activity.getApplicationContext(), AppKeyManager.PAY_MODEL).equals("UAT") ? 3 : 5));
        // UAT 使用测试环境(1)，否则使用生产环境(5)
        CashierInParam cashierInParam = new CashierInParam.Builder()
                .appId(appId)//务必填写
                .accessCode(accessCode)//务必填写
                .appCode(appCode)
                .timestamp(timeStamp)
                .orderNo(orderNo)
                .nonceStr(nonceStr)
                .sign(signStr)
                .env(AppKeyManager.getAppKey(activity.getApplicationContext(), AppKeyManager.PAY_MODEL).equals("UAT") ? 1 : 5)
                .build();
        // Exceptions thrown while starting the payment are logged and not rethrown, so the caller
        // sees no error.
        try {
            //启动支付
            CashierInterface.getInstance().payOrder(activity, cashierInParam, appInterface);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Exception::" + e.getMessage());
        }
    }
}
