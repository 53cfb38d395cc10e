/*
 * Callback that receives a single true or false result.
 */
package com.evlenor.cashier.base;

public interface BooleanCallback {
    void onResult(boolean result);
}
