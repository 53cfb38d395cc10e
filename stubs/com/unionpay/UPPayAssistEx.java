// Stand-in for UnionPay's payment client (not served by any registry), a billing service: it
// answers unpaid. The wallet counts as not installed, and a started payment comes back to the
// activity's onActivityResult as "fail", unless a test's own call sets walletInstalled, payResult
// or resultData.
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

public class UPPayAssistEx {

    /** Request code of the result handed back to the activity. */
    public static final int REQUEST_CODE = 10;

    public static boolean walletInstalled;
    public static String payResult = "fail";
    /** The result_data extra handed back with the result, when not null. */
    public static String resultData;
    /** The tn of the last started payment. */
    public static String lastTn;

    public static boolean checkWalletInstalled(Context context) {
        return walletInstalled;
    }

    /**
     * Hands {"pay_result": payResult} to the activity's onActivityResult on its next main-loop turn,
     * as the real client does when its payment screen closes.
     */
    public static void startPay(final Activity activity, String spId, String sysProvider, String tn, String mode) {
        lastTn = tn;
        final Intent data = new Intent().putExtra("pay_result", payResult);
        if (resultData != null) {
            data.putExtra("result_data", resultData);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method result = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    result.setAccessible(true);
                    result.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
