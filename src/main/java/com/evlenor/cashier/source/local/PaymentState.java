package com.evlenor.cashier.source.local;

import com.evlenor.cashier.data.entity.Coupon;
import com.evlenor.cashier.data.entity.CreativeCoin;

/**
 * What the cashier will pay: the amount in cents and the discount chosen for it, with the coupons
 * and creative coins the order query offered.
 */
public class PaymentState {

    public long payAmount;
    public DiscountType discountType = DiscountType.NONE;
    public CreativeCoin creativeCoin = new CreativeCoin();
    public boolean creativeCoinEnabled = true;
    public Coupon selectedCoupon;
    public boolean couponEnabled = true;
    public String validCouponCount;
    public String validCouponsJson;
    public String invalidCouponCount;
    public String invalidCouponsJson;

    /**
     * The creative coins used, in cents: the balance, at most the amount to pay.
     */
    public long getCreativeCoinAmount() {
        return Math.min(creativeCoin.balance, payAmount);
    }

    public enum DiscountType {
        NONE("优惠"), CTVC("创意币抵扣"), COUPON("红包抵扣");

        public final String label;

        DiscountType(String label) {
            this.label = label;
        }
    }
}
