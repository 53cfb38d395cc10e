/*
 * Holds an id together with its balance as a long.
 */
package com.evlenor.cashier.data.entity;

public class CreativeCoin {

    public String id;
    public long balance;

}
