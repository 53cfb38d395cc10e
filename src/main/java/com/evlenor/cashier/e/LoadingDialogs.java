package com.evlenor.cashier.e;

import android.app.Dialog;
import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Indeterminate progress dialogs that the user cannot cancel. They are built, not shown.
 */
public class LoadingDialogs {

    /**
     * Shown while the order is being created.
     */
    public static Dialog createPayDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content("正在创建订单...")
                .progress(true, 0)
                .cancelable(false)
                .build();
    }

    /**
     * Shown while a request of the cashier runs.
     */
    public static Dialog createLoadingDialog(Context context) {
        return new MaterialDialog.Builder(context)
                .content("加载中...")
                .progress(true, 0)
                .cancelable(false)
                .build();
    }
}
