package com.evlenor.cashier.data.entity;

import com.evlenor.cashier.R;

/**
 * One row of the cashier's channel list: a server pay type (WEPAY, ALIPAY, YSFPAY), the balance
 * (YEPAY) or a bank card (FASTPAY, with the card fields of Bankcard).
 */
public class FundChannel extends Bankcard {

    public String payType;
    public boolean enabled = true;
    public boolean lastSelected;
    public String subtitle;
    // 余额，单位分
    public String payCash;

    public boolean isBalance() {
        return "YEPAY".equals(payType);
    }

    public boolean isQuickCard() {
        return "FASTPAY".equals(payType);
    }

    public int getListShowIcon() {
        switch (payType) {
            case "YEPAY":
                return R.drawable.bc_channel_balance;
            case "WEPAY":
                return R.drawable.bc_channel_wechat;
            case "ALIPAY":
                return R.drawable.bc_channel_alipay;
            case "YSFPAY":
                return R.drawable.bc_channel_unionpay;
            default:
                return Bank.getLogoResId(bankType);
        }
    }

    @Override
    public String getShowTitle() {
        switch (payType) {
            case "YEPAY":
                return "余额支付";
            case "WEPAY":
                return "微信支付";
            case "ALIPAY":
                return "支付宝支付";
            case "YSFPAY":
                return "云闪付";
            default:
                return super.getShowTitle();
        }
    }
}
