/*
 * Adds two doubles through decimal values to avoid binary rounding error.
 */
package com.lanlafen.android.utils;

import java.math.BigDecimal;

/**
 * 精确的金额运算 (double 直接相加会产生 0.1 + 0.2 = 0.30000000000000004 这类误差)
 */
public class ArithUtils {

    /**
     * 精确加法: 两数按十进制字符串相加
     */
    public static double add(double v1, double v2) {
        // Double.toString gives the shortest decimal text, e.g. 0.1 becomes "0.1", so the
        // BigDecimal is exactly 0.1; only the sum is turned back into a double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.add(b2).doubleValue();
    }
}
