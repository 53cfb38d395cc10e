/*
 * Callback that takes an integer code; CashierActivity uses it as the navigator that opens the
 * payment dialog.
 */
package com.evlenor.cashier.ui;

public interface ResultCallback {
    void onResultCode(int code);
}
