/*
 * Checks Coupon's discount per voucher type, its caps, and the shown amounts. Amounts are in minor
 * units, so 1250 shows as 12.50.
 */
package com.evlenor.cashier.data.entity;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CouponTest {

    private static Coupon coupon(String type, String amount, String intervalMax) {
        Coupon c = new Coupon();
        c.voucherType = type;
        c.amount = amount;
        c.intervalMax = intervalMax;
        return c;
    }

    @Test
    public void discountByType() {
        // KNOCK and FULLREDUCTION use amount as a fixed discount, while DISCOUNT treats it as a
        // rate per thousand.
        assertEquals(500, coupon("KNOCK", "500", null).countDiscountAmt(2000));
        assertEquals(800, coupon("FULLREDUCTION", "800", null).countDiscountAmt(2000));
        // rate 500‰ of 1001 is 500.5, rounded half up
        assertEquals(501, coupon("DISCOUNT", "500", null).countDiscountAmt(1001));
        // An unknown type, a null type or a null amount all give no discount.
        assertEquals(0, coupon("CASH", "500", null).countDiscountAmt(2000));
        assertEquals(0, coupon(null, "500", null).countDiscountAmt(2000));
        assertEquals(0, coupon("KNOCK", null, null).countDiscountAmt(2000));
    }

    @Test
    public void discountCaps() {
        // An intervalMax of 300 cuts the 500 discount to 300, but a decimal intervalMax such as
        // "50.5" leaves it at 500.
        assertEquals(300, coupon("KNOCK", "500", "300").countDiscountAmt(2000));
        assertEquals(500, coupon("KNOCK", "500", "50.5").countDiscountAmt(2000));
        // The discount never exceeds the order amount: 500 on a 400 order gives 400.
        assertEquals(400, coupon("KNOCK", "500", null).countDiscountAmt(400));
    }

    @Test
    public void shownAmounts() {
        Coupon c = coupon("KNOCK", "1250", null);
        c.currency = "USD";
        c.fullReductionValue = "10000";
        // USD shows with a $ sign, and fullReductionValue 10000 shows as 100.00 with the Chinese
        // currency name.
        assertEquals("- $12.50", c.showDiscountAmt(5000));
        assertEquals("$12.50", c.getIntShowAmt());
        assertEquals("100.00美元", c.getChnCur());
        Coupon empty = new Coupon();
        // A coupon with no currency falls back to ¥ and 元.
        assertEquals("¥", empty.getIntShowAmt());
        assertEquals("元", empty.getChnCur());
    }
}
