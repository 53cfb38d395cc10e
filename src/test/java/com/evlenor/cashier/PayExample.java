package com.evlenor.cashier;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;

/**
 * The start (README): the host's part for one order, -Dorder=ORD1001 by default, against the
 * gateway stand-in; prints what the cashier shows and what the host's callback gets.
 */
public class PayExample extends CashierTestBase {

    @Test
    public void pay() throws Exception {
        String orderNo = System.getProperty("order", "ORD1001");
        System.out.println("pay(" + orderNo + ") against " + gateway.baseUrl());
        pay(orderNo);
        waitFor(() -> !results.isEmpty() || shadowOf(host).peekNextStartedActivity() != null);
        if (results.isEmpty()) {
            View dialog = dialogView(cashier(shadowOf(host).getNextStartedActivity()));
            System.out.println("cashier shows: " + text(dialog, R.id.tv_pay_amt));
            for (View row : rows(dialog)) {
                System.out.println("  " + (row.findViewById(R.id.btn_select).isSelected() ? "(*) " : "( ) ")
                        + text(row, R.id.tv_pay_channel_title) + "  " + text(row, R.id.tv_pay_channel_subtitle));
            }
        }
        System.out.println("callback got: " + results);
    }
}
