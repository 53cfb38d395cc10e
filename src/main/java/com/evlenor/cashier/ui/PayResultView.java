/*
 * Calls the presenter makes on a payment result screen, including a wrong-password report, plus
 * presenter injection and the boolean and string callbacks.
 */
package com.evlenor.cashier.ui;

import com.evlenor.cashier.ValueCallback;
import com.evlenor.cashier.base.BooleanCallback;
import com.evlenor.cashier.base.StringCallback;
import com.evlenor.cashier.data.entity.PayResult;

interface PayResultView extends ValueCallback<CashierContract>, BooleanCallback, StringCallback{
    void showPayResult(PayResult result);

    void showPwdError();
}
