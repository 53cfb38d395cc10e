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
        return create(context, "正在创建订单...");
    }

    /**
     * Shown while a request of the cashier runs.
     */
    public static Dialog createLoadingDialog(Context context) {
        return create(context, "加载中...");
    }

    private static Dialog create(Context context, String content) {
        return new MaterialDialog.Builder(context)
                .content(content)
                .progress(true, 0)
                .cancelable(false)
                .build();
    }
}
