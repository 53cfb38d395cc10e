package com.evlenor.cashier.data.entity;

/**
 * The order being paid, as the cashier read it from the order query.
 */
public class Order {

    public String orderNo;
    public String orderSessionId;
    public String currency;
    // 订单金额，单位分
    public long merAmt;

}
