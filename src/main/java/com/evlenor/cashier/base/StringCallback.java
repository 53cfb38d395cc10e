/*
 * Callback that receives a single string result.
 */
package com.evlenor.cashier.base;

public interface StringCallback {
    void onResult(String result);
}
