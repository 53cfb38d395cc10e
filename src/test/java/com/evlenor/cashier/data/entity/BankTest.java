/*
 * Checks Bank's lookups and Bankcard's display strings. Unknown bank codes fall back to 银联 for
 * both the name and the logo. Card type codes 01 and 02 have names, while any other code or null
 * gives a single space.
 */
package com.evlenor.cashier.data.entity;

import static org.junit.Assert.assertEquals;

import com.evlenor.cashier.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BankTest {

    @Test
    public void unknownBankIsUnionPay() {
        assertEquals("招商银行", Bank.getName("CMB"));
        assertEquals("银联", Bank.getName("XYZ"));
        assertEquals(R.drawable.bc_bank_logo_cmb, Bank.getLogoResId("CMB"));
        assertEquals(R.drawable.bw_bank_logo_yl, Bank.getLogoResId("XYZ"));
    }

    @Test
    public void cardTypeCodes() {
        assertEquals("储蓄卡", Bank.getBankCardType("01"));
        assertEquals("信用卡", Bank.getBankCardType("02"));
        assertEquals(" ", Bank.getBankCardType("03"));
        assertEquals(" ", Bank.getBankCardType(null));
    }

    @Test
    public void cardShowsLastFourDigits() {
        Bankcard card = new Bankcard();
        card.bankType = "CMB";
        card.bankCardType = "01";
        // The title and message show only the last four digits, 1234 here.
        card.bankCardNo = "6225881234";
        assertEquals("招商银行储蓄卡(1234)", card.getShowResultMsg());
        assertEquals("招商银行(1234)", card.getShowTitle());
        // Three digits are too short to show four, so (空卡号) takes their place; a null number gives
        // the same.
        card.bankCardNo = "123";
        assertEquals("招商银行储蓄卡(空卡号)", card.getShowResultMsg());
        card.bankCardNo = null;
        assertEquals("招商银行(空卡号)", card.getShowTitle());
    }
}
