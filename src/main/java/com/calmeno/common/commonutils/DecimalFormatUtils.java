/*
 * Formats a double with at most two fraction digits and no trailing zeros, so 2.50 gives "2.5".
 */
package com.calmeno.common.commonutils;

import java.text.DecimalFormat;

/**
 * 类     描 述：格式化小数，最多保留两位小数
 */
public class DecimalFormatUtils {
    public static String formatDecimal(double decimal) {
        return new DecimalFormat("#.##").format(decimal);
    }
}
