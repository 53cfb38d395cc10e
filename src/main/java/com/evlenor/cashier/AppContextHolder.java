/*
 * Holds one process-wide Context in a static field; payOrder stores the application context here.
 */
package com.evlenor.cashier;

import android.content.Context;

public class AppContextHolder {

    private static Context context;

    public static void setContext(Context context) {
        AppContextHolder.context = context;
    }

    public static Context getContext() {
        return context;
    }

}
