package com.evlenor.cashier.e;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Turns amounts in minor units into display strings, e.g. (1250, 100d) gives "12.50".
 */
public class AmountDivider {

    /**
     * amount ÷ divisor, two decimals rounded HALF_UP, as a plain string.
     */
    public static String divideLongAmount(long amount, double divisor) {
        return divide(new BigDecimal(amount), divisor);
    }

    /**
     * Same as divideLongAmount for an amount given as text, e.g. ("5", 100d) gives "0.05".
     */
    public static String divideStringAmount(String amount, double divisor) {
        return divide(new BigDecimal(amount), divisor);
    }

    private static String divide(BigDecimal amount, double divisor) {
        return amount.divide(BigDecimal.valueOf(divisor), 2, RoundingMode.HALF_UP).toPlainString();
    }
}
