package com.evlenor.cashier.source;

import java.util.HashMap;
import java.util.Map;

/**
 * Currency symbols and units by ISO code. An unknown or null code is taken as CNY.
 */
public class CurrencyManager {

    private static final String DEFAULT = "CNY";
    private static final Map<String, String[]> CURRENCIES = new HashMap<>();
    private static CurrencyManager instance;
    private static String symbol = "¥";

    static {
        // 代码 ~ 符号 ~ 单位
        CURRENCIES.put("CNY", new String[]{"¥", "元"});
        CURRENCIES.put("HKD", new String[]{"HK$", "港元"});
        CURRENCIES.put("MOP", new String[]{"MOP$", "澳门元"});
        CURRENCIES.put("USD", new String[]{"$", "美元"});
    }

    public static CurrencyManager getInstance() {
        if (instance == null) {
            instance = new CurrencyManager();
        }
        return instance;
    }

    /**
     * The symbol of the currency last looked up through getCurrencySymbol.
     */
    public static String getSymbol() {
        return symbol;
    }

    public String getCurrencySymbol(String code) {
        symbol = get(code)[0];
        return symbol;
    }

    public String getCurrencyUnit(String code) {
        return get(code)[1];
    }

    private static String[] get(String code) {
        return CURRENCIES.containsKey(code) ? CURRENCIES.get(code) : CURRENCIES.get(DEFAULT);
    }
}
