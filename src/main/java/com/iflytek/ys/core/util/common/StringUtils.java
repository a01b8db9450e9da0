/*
 * Null-safe emptiness checks on CharSequence, and a splitter that cuts a string into fixed-length
 * pieces.
 */
package com.iflytek.ys.core.util.common;

/**
 * 字符串判空与切分
 */
public class StringUtils {

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }

    /**
     * 按长度切分字符串，最后一段可能不足length；空串得到空数组
     */
    public static String[] splitByLength(String str, int length) {
        // A non-positive length returns a non-empty string whole, as a single piece.
        if (isEmpty(str) || length <= 0) {
            return isEmpty(str) ? new String[0] : new String[]{str};
        }
        // Ceiling division: 10 characters in pieces of 4 give 3 pieces, the last holding 2.
        int count = (str.length() + length - 1) / length;
        String[] result = new String[count];
        for (int i = 0; i < count; i++) {
            result[i] = str.substring(i * length, Math.min(str.length(), (i + 1) * length));
        }
        return result;
    }
}
