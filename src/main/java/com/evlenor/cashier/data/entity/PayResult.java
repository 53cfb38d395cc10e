package com.evlenor.cashier.data.entity;

import java.io.Serializable;

/**
 * What the result screen shows, handed to it as an Intent extra.
 */
public class PayResult implements Serializable {

    public String amount;
    public String type;
    public String channel;
    public String discountAmt;
    public String orderAmt;

}
