/*
 * Presenter-facing view for the payment password entry: its hint text and whether input is
 * enabled.
 */
package com.evlenor.cashier.ui;

import com.evlenor.cashier.ValueCallback;

interface PasswordInputView extends ValueCallback<CashierContract>{

    void showPwdHint(String hint);

    void setPwdEnabled(boolean enabled);
}
