/*
 * Everything the presenter can ask the main payment sheet to do: show channels, amount and
 * countdown, loading, toasts and processing state, open the password or verification-code dialog,
 * show results or expiry, and close.
 */
package com.evlenor.cashier.ui;

import com.evlenor.cashier.ValueCallback;
import com.evlenor.cashier.data.entity.FundChannel;
import com.evlenor.cashier.data.entity.PayResult;

import java.util.List;

interface PaymentView extends ValueCallback<CashierContract> {

    void showChannels(List<FundChannel> channels, boolean showNewLabel);

    void startCountDown(long leftTime);

    void showAmount(String amount);

    void showLoading(boolean loading);

    void showToast(String message);

    void setProcessing(boolean processing);

    void showPayResult(PayResult result);

    void showOrderExpiredDialog();

    void hideConfirmDialog();

    void showPayPwdDialog();

    void showAuthCodeDialog();

    void closeSilently();
}
