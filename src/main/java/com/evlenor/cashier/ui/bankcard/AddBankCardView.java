package com.evlenor.cashier.ui.bankcard;

import com.evlenor.cashier.ValueCallback;

/**
 * View side of the bind-card screen; the presenter registers itself through onValue.
 */
public interface AddBankCardView extends ValueCallback<AddBankCardPresenter> {

    void showLoading(boolean showLoading);

    void showToast(String msg);

    void loadContent(String content);

}
