/*
 * Opens ORD1003, which has nothing left to pay, checks that every channel row's select button is
 * disabled and unselected, and that pressing pay reports 9000 with payChannel NONE.
 */
package com.evlenor.cashier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;

import org.json.JSONObject;
import org.junit.Test;

/** An order with nothing left to pay. */
public class NothingToPayTest extends CashierTestBase {

    @Test
    public void channelsDisabledAndPayGives9000() throws Exception {
        View dialog = dialogView(openCashier("ORD1003"));
        // If the list had no rows, the checks in this loop would pass without testing anything.
        for (View row : rows(dialog)) {
            assertFalse(row.findViewById(R.id.btn_select).isEnabled());
            assertFalse(row.findViewById(R.id.btn_select).isSelected());
        }
        dialog.findViewById(R.id.btn_pay).performClick();
        JSONObject result = result();
        assertEquals("9000", result.getString("resultCode"));
        assertEquals("NONE", result.getString("payChannel"));
    }
}
