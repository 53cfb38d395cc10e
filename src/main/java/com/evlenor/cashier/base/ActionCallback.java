/*
 * Callback pair for an action, either bare or carrying a message.
 */
package com.evlenor.cashier.base;

public interface ActionCallback {
    void onAction();
    void onActionMessage(String action);
}
