package com.evlenor.cashier.widget;

import android.widget.Toast;

import com.evlenor.cashier.AppContextHolder;

/**
 * Short toasts on the application context saved by CashierInterface.payOrder.
 */
public class ToastUtils {

    public static void show(String msg) {
        Toast.makeText(AppContextHolder.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
