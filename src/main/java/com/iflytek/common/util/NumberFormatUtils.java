/*
 * Formats counts for display, switching to the unit 万 (ten thousand) above 9999.
 */
package com.iflytek.common.util;

public class NumberFormatUtils {

    /**
     * From 10000 up the count becomes count/10000 with one decimal. A trailing ".0" is dropped,
     * and above 999999 the decimal is always cut: 12345 gives "1.2万", 99999 rounds to "10.0" and
     * gives "10万", 1234567 gives "123万". Zero and negatives give "0".
     */
    public static String formatIntCount(int count) {
        String resString = null;
        if (count > 9999) {
            String tmpStr = String.format("%.1f", count / 10000f);
            if (tmpStr.endsWith(".0") || count > 999999) {
                tmpStr = tmpStr.substring(0, tmpStr.length() - 2);
            }
            resString = String.format("%s万", tmpStr);
        } else {
            if (count <= 0) count = 0;
            resString = String.format("%d", count);
        }
        return resString;
    }

    /**
     * The string is parsed with NumberUtils.parseInt and then formatted by the int rules.
     */
    public static String formatIntCount(String count) {
        return formatIntCount(NumberUtils.parseInt(count));
    }

    /**
     * Same rules as the int version. The division goes through float, so very large counts lose
     * precision before formatting.
     */
    public static String formatLongCount(long count) {
        String resString = null;
        if (count > 9999) {
            String tmpStr = String.format("%.1f", count / 10000f);
            if (tmpStr.endsWith(".0") || count > 999999) {
                tmpStr = tmpStr.substring(0, tmpStr.length() - 2);
            }
            resString = String.format("%s万", tmpStr);
        } else {
            if (count <= 0) count = 0;
            resString = String.format("%d", count);
        }
        return resString;
    }
}
