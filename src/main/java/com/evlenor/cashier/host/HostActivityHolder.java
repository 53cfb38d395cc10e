package com.evlenor.cashier.host;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Keeps the host activity that started the payment, weakly, so it is not leaked.
 */
public class HostActivityHolder {

    private static WeakReference<Activity> activityRef;

    public static void attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }
}
