/*
 * Coupon record that works out how much it takes off an order and formats amounts for display.
 * Order totals and discounts are long minor units, and the display helpers divide by 100 and add a
 * currency symbol or unit from CurrencyManager.
 */
package com.evlenor.cashier.data.entity;

import android.text.TextUtils;

import com.evlenor.cashier.source.CurrencyManager;
import com.evlenor.cashier.e.AmountDivider;

import java.io.Serializable;
import java.math.BigDecimal;

public class Coupon implements Serializable {

    private static final long serialVersionUID = 8734667748546598103L;

    /**
     * voucherType values that countDiscountAmt recognizes; any other type gives a discount of 0.
     */
    public interface Type {
        String KNOCK = "KNOCK";
        String FULLREDUCTION = "FULLREDUCTION";
        String DISCOUNT = "DISCOUNT";
    }

    public String voucherNo;
    public String voucherType;
    public String amount;
    public String beginDate;
    public String endDate;
    public String voucherStatus;
    public String marketAbstract;
    public String intervalMax;
    public String currency;
    public String fullReductionValue;
    public String morInfoTitle;
    public String morInfoSubtitle;
    public String mchName;

    /**
     * KNOCK and FULLREDUCTION use amount as a fixed discount, truncated by longValue. DISCOUNT
     * reads amount as a rate in thousandths, e.g. total 10000 with amount 900 gives 10000 × (1000
     * − 900) / 1000 = 1000. The result is then capped by an integer intervalMax and by totalAmt,
     * and a non-numeric amount makes BigDecimal throw NumberFormatException.
     */
    public long countDiscountAmt(long totalAmt) {
        long discountAmt = 0;
        if (amount != null && voucherType != null) {
            switch (voucherType) {
                case Type.KNOCK:
                case Type.FULLREDUCTION:
                    discountAmt = new BigDecimal(amount).longValue();
                    break;
                case Type.DISCOUNT:
                    // Dividing by 1000 always gives a terminating decimal, so divide needs no
                    // rounding mode here.
                    BigDecimal b = new BigDecimal(1000);
                    discountAmt = new BigDecimal(totalAmt).multiply(b.subtract(new BigDecimal(amount)).divide(b))
                            .setScale(0, BigDecimal.ROUND_HALF_UP)// 默认四舍五入
                            .longValue();
                    break;
            }
        }
        if (!TextUtils.isEmpty(intervalMax) && intervalMax.matches("^-?[0-9]+$")
                && discountAmt > new BigDecimal(intervalMax).longValue()) {
            // 折扣优惠大于限额金额,取限额
            discountAmt = new BigDecimal(intervalMax).longValue();
        }
        if (discountAmt > totalAmt) {
            // 折扣优惠大于订单总额,取订单总额
            discountAmt = totalAmt;
        }
        return discountAmt;
    }

    /**
     * Prefixes "- " and the currency symbol to the capped discount divided by 100.
     */
    public String showDiscountAmt(long totalAmt) {
        return "- " + CurrencyManager.getInstance().getCurrencySymbol(currency) + AmountDivider.divideLongAmount(countDiscountAmt(totalAmt), 100.0);
    }

    /**
     * Shows the fullReductionValue threshold divided by 100 with the currency unit appended; a
     * null threshold leaves just the unit.
     */
    public String getChnCur() {
        String chnCur;
        String shortenCur;
        chnCur = fullReductionValue != null ? AmountDivider.divideStringAmount(fullReductionValue, 100.0) : "";
        shortenCur = CurrencyManager.getInstance().getCurrencyUnit(currency);
        return chnCur + shortenCur;
    }

    /**
     * Currency symbol followed by amount divided by 100, or the symbol alone when amount is null.
     */
    public String getIntShowAmt() {
        String amt = amount != null ? AmountDivider.divideStringAmount(amount, 100.0) : "";
        return CurrencyManager.getInstance().getCurrencySymbol(currency) + amt;
    }

}
