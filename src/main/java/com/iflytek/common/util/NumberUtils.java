/*
 * Parses trimmed strings into int, long, float and double, and formats amounts given in cents as
 * yuan. Every int variant goes through parseIntOrDefault and the float ones through
 * floatOrDefault, so a change to either applies to all the methods built on it.
 */
package com.iflytek.common.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * 数字解析与金额格式化。解析失败（null、空串、非数字）时返回0或给定的默认值，不抛异常。
 */
public class NumberUtils {

    public static int parseIntOrDefault(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming lets a padded 12 parse as 12; a value outside the int range, such as
            // 3000000000, fails and gives the default.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int parseInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static int parseInt(String value, int defaultValue) {
        return parseIntOrDefault(value, defaultValue);
    }

    public static int toInt(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static int toIntOrDefault(String value, int defaultValue) {
        return parseIntOrDefault(value, defaultValue);
    }

    public static int parseNumber(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static int parseNumberOrDefault(String value, int defaultValue) {
        return parseIntOrDefault(value, defaultValue);
    }

    public static int parseCoins(String value) {
        return parseIntOrDefault(value, 0);
    }

    public static long parseLong(String value) {
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static long toLong(String value) {
        return parseLong(value);
    }

    public static float floatOrDefault(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Float.parseFloat also accepts forms such as 1e3, which gives 1000.0, and NaN.
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float parseFloat(String value) {
        return floatOrDefault(value, 0f);
    }

    public static double parseDouble(String value) {
        if (value == null) {
            return 0d;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0d;
        }
    }

    /** 四舍五入保留scale位小数 */
    public static float round(float value, int scale) {
        // Going through Float.toString rounds the decimal the float prints as: 1.005f prints as
        // 1.005 and rounds to 1.01, whereas its exact binary value lies just below 1.005. NaN or
        // infinity makes the BigDecimal constructor throw NumberFormatException.
        return new BigDecimal(Float.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).floatValue();
    }

    /** 金额（单位分）转为元：整元不带小数，否则保留两位小数，如 500 得 "5"，1990 得 "19.90" */
    public static String formatAmount(int amount) {
        // Further cases: 5 gives 0.05, -150 gives -1.50 and 1200 gives 12.
        DecimalFormat format = amount % 100 == 0 ? new DecimalFormat("0") : new DecimalFormat("0.00");
        return format.format(amount / 100.0);
    }

    public static String formatPrice(int amount) {
        return formatAmount(amount);
    }
}
