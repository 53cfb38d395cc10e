/*
 * Holds one currency's balance, with both values kept as raw strings.
 */
package com.evlenor.cashier.data.entity;

public class BalanceInfo {

    //币种
    public String currency;
    //余额
    public String balance;

}
