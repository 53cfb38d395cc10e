/*
 * Presenter type for the bind-card screen; onStart and onFinish come from CashierEventListener.
 */
package com.evlenor.cashier.ui.bankcard;

import com.evlenor.cashier.CashierEventListener;

public interface AddBankCardPresenter extends CashierEventListener {
}
