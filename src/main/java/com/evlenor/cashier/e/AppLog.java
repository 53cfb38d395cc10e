/*
 * Sends error and info messages to Logcat at those two priorities, under the caller's tag.
 */
package com.evlenor.cashier.e;

import android.util.Log;

/**
 * Thin wrapper over android.util.Log.
 */
public class AppLog {

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }
}
