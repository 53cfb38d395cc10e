package com.evlenor.cashier.source.local;

/**
 * Keeps the amount of the order being paid, in cents.
 */
public class AmountRecorder {

    private static AmountRecorder instance;
    private long orderAmount;

    public static AmountRecorder getInstance() {
        if (instance == null) {
            instance = new AmountRecorder();
        }
        return instance;
    }

    public void setOrderAmount(long orderAmount) {
        this.orderAmount = orderAmount;
    }
}
