package com.norterix.fruitsEStore.util;

import java.math.BigDecimal;

/**
 * Money arithmetic on doubles done through BigDecimal, so 0.1 + 0.2 gives 0.3 and not
 * 0.30000000000000004.
 */
public class BigDecimalUtil {

    /**
     * Digits kept after the point by divide. 7.99 / 10 gives 0.799.
     */
    private static final int DIVIDE_SCALE = 10;

    public static double add(double v1, double v2) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).doubleValue();
    }

    public static double multiply(double v1, double v2) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).doubleValue();
    }

    /**
     * Rounds half up at DIVIDE_SCALE digits. A zero divisor gives 0 rather than throwing.
     */
    public static double divide(double v1, double v2) {
        if (v2 == 0) {
            return 0;
        }
        return BigDecimal.valueOf(v1).divide(BigDecimal.valueOf(v2), DIVIDE_SCALE, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
