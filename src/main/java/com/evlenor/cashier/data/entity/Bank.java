/*
 * Maps bank keys to a Chinese display name and to card background and logo drawables, with
 * fallbacks for keys it does not know. The constants are indexed by key in a static map filled
 * when the enum initializes. The static lookups read that map and return the bw_bank_*_yl
 * drawables and the name 银联 for any key not present, including null. getBankCardType separately
 * turns card type codes into labels, and Type holds those same codes.
 */
package com.evlenor.cashier.data.entity;

import com.evlenor.cashier.R;

import java.util.HashMap;
import java.util.Map;

public enum Bank {

    // key（用于匹配） ~ 银行名称 ~ 银行卡视图
    ICBC("ICBC", "中国工商银行", R.drawable.bc_bank_bg_icbc, R.drawable.bc_bank_logo_icbc),
    ABC("ABC", "中国农业银行", R.drawable.bc_bank_bg_abc, R.drawable.bc_bank_logo_abc),
    BOC("BOC", "中国银行", R.drawable.bc_bank_bg_boc, R.drawable.bc_bank_logo_boc),
    CCB("CCB", "中国建设银行", R.drawable.bc_bank_bg_ccb, R.drawable.bc_bank_logo_ccb),
    BCM("BCM", "交通银行", R.drawable.bc_bank_bg_bcm, R.drawable.bc_bank_logo_bocom),
    CITICIB("CITICIB", "中信银行", R.drawable.bc_bank_bg_citicib, R.drawable.bc_bank_logo_citicib),
    CEB("CEB", "中国光大银行", R.drawable.bc_bank_bg_ceb, R.drawable.bc_bank_logo_ceb),
    HB("HB", "华夏银行", R.drawable.bc_bank_bg_hb, R.drawable.bc_bank_logo_hb),
    CMBC("CMBC", "中国民生银行", R.drawable.bc_bank_bg_cmbc, R.drawable.bc_bank_logo_cmbc),
    CGBCHINA("CGBCHINA", "广发银行", R.drawable.bc_bank_bg_cgbchina, R.drawable.bc_bank_logo_cgbchina),
    PABC("PABC", "平安银行", R.drawable.bc_bank_bg_szpa, R.drawable.bc_bank_logo_szpa),
    CMB("CMB", "招商银行", R.drawable.bc_bank_bg_cmb, R.drawable.bc_bank_logo_cmb),
    CIB("CIB", "兴业银行", R.drawable.bc_bank_bg_cib, R.drawable.bc_bank_logo_cib),
    SPDB("SPDB", "上海浦东发展银行", R.drawable.bc_bank_bg_spdb, R.drawable.bc_bank_logo_spdb),
    BOSC("BOSC", "上海银行", R.drawable.bc_bank_bg_bosc, R.drawable.bc_bank_logo_bosc),
    SRCB("SRCB", "上海农村商业银行", R.drawable.bc_bank_bg_srcb, R.drawable.bc_bank_logo_srcb),
    BOB("BOB", "北京银行", R.drawable.bc_bank_bg_bob, R.drawable.bc_bank_logo_bob),
    XMCCB("XMCCB", "厦门银行", R.drawable.bc_bank_bg_xmccb, R.drawable.bc_bank_logo_xmccb),
    HARBBANK("HARBBANK", "哈尔滨银行", R.drawable.bc_bank_bg_harbbank, R.drawable.bc_bank_logo_harbbank),
    BANKOFDL("BANKOFDL", "大连银行", R.drawable.bc_bank_bg_bankofdl, R.drawable.bc_bank_logo_bankofdl),
    FDBANK("FDBANK", "富滇银行", R.drawable.bc_bank_bg_fdbank, R.drawable.bc_bank_logo_fbbank),
    NBCB("NBCB", "宁波银行", R.drawable.bc_bank_bg_nbcb, R.drawable.bc_bank_logo_nbcb),
    GDNYBANK("GDNYBANK", "广东南粤银行", R.drawable.bc_bank_bg_gdnybank, R.drawable.bc_bank_logo_gdnybank),
    GZCB("GZCB", "广州银行", R.drawable.bc_bank_bg_gzcb, R.drawable.bc_bank_logo_gzcb),
    HSBC("HSBC", "汇丰银行", R.drawable.bc_bank_bg_hsbc, R.drawable.bc_bank_logo_hsbc),
    JSBCHINA("JSBCHINA", "江苏银行", R.drawable.bc_bank_bg_jsb, R.drawable.bc_bank_logo_jsb),
    ;

    /**
     * Filled in the static block below; Java runs that block after every constant is constructed,
     * so values() is complete by then.
     */
    private static final Map<String, Bank> BANK_HASH_MAP = new HashMap<>();

    private String key;
    private String name;
    private int bgResId;
    private int logoResId;

    static {
        Bank[] banks = Bank.values();
        // Every key here is distinct, so no entry replaces another; a repeated key would leave
        // only the later constant reachable by lookup.
        for (Bank bank : banks) {
            BANK_HASH_MAP.put(bank.key, bank);
        }
    }

    Bank(String key, String name, int bgResId, int logoResId) {
        this.key = key;
        this.name = name;
        this.bgResId = bgResId;
        this.logoResId = logoResId;
    }

    /**
     * Returns 信用卡 for 02, 储蓄卡 for 01, and a single space for null or any other code, so the result
     * can be joined into display text without a null check.
     */
    public static String getBankCardType(String bankCardType) {
        String desc = " ";
        if (bankCardType == null) {
            return desc;
        }
        switch (bankCardType) {
            case "02":// 信用卡
                desc = "信用卡";
                break;
            case "01":// 储蓄卡
                desc = "储蓄卡";
                break;
        }
        return desc;
    }

    /**
     * A key missing from the map falls back to the default background; e.g. ICBC gives
     * bc_bank_bg_icbc, while an unlisted key gives bw_bank_bg_yl.
     */
    public static int getBgResId(String key) {
        return BANK_HASH_MAP.containsKey(key) ? BANK_HASH_MAP.get(key).bgResId : R.drawable.bw_bank_bg_yl;
    }

    /**
     * Same lookup as getBgResId, returning the logo drawable with its own default.
     */
    public static int getLogoResId(String key) {
        return BANK_HASH_MAP.containsKey(key) ? BANK_HASH_MAP.get(key).logoResId : R.drawable.bw_bank_logo_yl;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    /**
     * Static lookup by key, separate from the instance getName; a key missing from the map yields
     * 银联.
     */
    public static String getName(String key) {
        return BANK_HASH_MAP.containsKey(key) ? BANK_HASH_MAP.get(key).name : "银联";
    }

    /**
     * Card type codes, the same ones getBankCardType turns into labels.
     */
    public enum Type {

        CREDIT_CARD("02"),// 信用卡
        DEPOSIT_CARD("01");// 储蓄卡

        public String code;

        Type(String code) {
            this.code = code;
        }
    }

}
