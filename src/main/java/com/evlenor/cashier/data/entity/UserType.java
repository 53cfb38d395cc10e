package com.evlenor.cashier.data.entity;

/**
 * Payer types without a wallet.
 */
public enum UserType {
    GUEST, USER
}
