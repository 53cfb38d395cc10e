/*
 * Shares one loading dialog across the app through a lazily created singleton. setLoading(true)
 * builds the dialog from the given context if none is held, then shows it unless it is already
 * showing. setLoading(false) dismisses the dialog and drops it, so the next show builds a fresh
 * one from the current context.
 */
package com.evlenor.cashier.ui.loading;

import android.app.Dialog;
import android.content.Context;

import com.evlenor.cashier.e.LoadingDialogs;

public class LoadingDialogManager {

    private static LoadingDialogManager instance;

    public static LoadingDialogManager getInstance() {
        if (instance == null) {
            instance = new LoadingDialogManager();
        }
        return instance;
    }

    Dialog dialog;

    public void setLoading(boolean showLoading, Context context) {
        if (dialog == null) {
            dialog = LoadingDialogs.createLoadingDialog(context);
        }

        if (showLoading && !dialog.isShowing()) {
            dialog.show();
        } else if (!showLoading) {
            dialog.dismiss();
            // Dropping the reference releases the old screen's context and forces the next show to
            // build a new dialog.
            dialog = null;
        }
    }
}
