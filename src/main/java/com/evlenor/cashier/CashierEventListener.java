/*
 * Listener told when a cashier operation starts and when it finishes.
 */
package com.evlenor.cashier;

public interface CashierEventListener {

    void onStart();

    void onFinish();

}
