/*
 * Generic callback that receives a single value of type T.
 */
package com.evlenor.cashier;

public interface ValueCallback<T> {
    void onValue(T value);
}
