/*
 * Bank card record whose two display helpers show the bank name and the last four card digits,
 * using Bank for the names.
 */
package com.evlenor.cashier.data.entity;

import android.text.TextUtils;

import java.util.Locale;

public class Bankcard {

    public String bankType;
    public String bankCardType;
    public String bankCardNo;
    public String phoneNo;
    public String bankCardId;

    /**
     * e.g. bankType CMB, bankCardType 01 and a card number ending 5678 give 招商银行储蓄卡(5678); an
     * unknown type leaves a space between name and digits, and a number under four characters
     * shows 空卡号.
     */
    public String getShowResultMsg() {
        String extra;
        if (TextUtils.isEmpty(bankCardNo) || bankCardNo.length() < 4) {
            extra = "空卡号";
        } else {
            extra = bankCardNo.substring(bankCardNo.length() - 4);
        }
        String formatStr = "%s%s(%s)";
        return String.format(Locale.CHINA, formatStr, Bank.getName(bankType), Bank.getBankCardType(bankCardType), extra);
    }


    /**
     * Same as getShowResultMsg without the card type, e.g. 招商银行(5678).
     */
    public String getShowTitle() {
        String extra;
        if (TextUtils.isEmpty(bankCardNo) || bankCardNo.length() < 4) {
            extra = "空卡号";
        } else {
            extra = bankCardNo.substring(bankCardNo.length() - 4);
        }
        String formatStr = "%s(%s)";
        return String.format(Locale.CHINA, formatStr, Bank.getName(bankType), extra);
    }
}
