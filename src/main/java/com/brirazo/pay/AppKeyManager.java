/*
 * Reads one value from the meta-data block of the app's own manifest entry and casts it to
 * whatever type the caller expects.
 */
package com.brirazo.pay;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppKeyManager {
    public static final String WX_APPID = "WX_APPID";
    public static final String PAY_APPID = "PAY_APPID";
    public static final String PAY_MODEL = "PAY_MODEL";

    public static <T> T getAppKey(Context context, String key) {
        T value = null;
        try {
            // Any exception, including a missing meta-data block, is logged and yields null; the
            // cast is unchecked, so a wrong type fails at the caller.
            value = (T) context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.get(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }
}
