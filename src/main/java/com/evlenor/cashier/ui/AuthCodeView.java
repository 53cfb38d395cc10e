/*
 * Calls the presenter makes on the verification-code dialog, plus presenter injection and the
 * boolean and string callbacks that AuthCodeDialog uses for loading and toasts.
 */
package com.evlenor.cashier.ui;

import com.evlenor.cashier.ValueCallback;
import com.evlenor.cashier.base.BooleanCallback;
import com.evlenor.cashier.base.StringCallback;
import com.evlenor.cashier.data.entity.PayResult;

interface AuthCodeView extends ValueCallback<CashierContract>, BooleanCallback, StringCallback {
    void close();

    void showSendCodeHint(String maskedPhone);

    void showProcessing();

    void showPayResult(PayResult result);
}
