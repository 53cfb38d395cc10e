/*
 * Callback invoked with one item value of type V.
 */
package com.evlenor.cashier.base.adapter;

public interface ItemCallback<V> {
    void onItem(V value);
}
