/*
 * Declares the calls a cashier screen makes: attaching its verify, password and countdown views,
 * loading channels and the phone, picking a channel, submitting a code or password, and cancelling
 * or cleaning up. Only isReady returns a value; the rest are void.
 */
package com.evlenor.cashier.ui;

import com.evlenor.cashier.base.ActionCallback;
import com.evlenor.cashier.data.entity.FundChannel;

/**
 * What the cashier's views call on CashierPresenter.
 */
interface CashierContract {

    void onOrderExpired();

    void onPayCancelled();

    void setVerifyView(AuthCodeView view);

    void setPayPwdView(PayResultView payPwdView);

    void initCashier();

    void startPayment();

    void verifyPaymentResult();

    void resetHintShown();

    void payByBankCard();

    void detachCountdownView();

    void loadChannels();

    /**
     * The row's payType picks balance, wallet or card.
     */
    void setSelectedChannel(FundChannel channel);

    void setCountdownView(ActionCallback callback);

    void submitVerifyCode(String verifyCode);

    void clearSubscriptions();

    void onMiniProgramPaid();

    void dismissConfirmDialog();

    void refreshOrder();

    void cancel();

    void loadPhone();

    void onPaySuccess(String payType);

    boolean isReady();

    void submitPassword(String password);
}
