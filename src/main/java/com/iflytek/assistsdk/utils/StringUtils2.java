/*
 * Null-tolerant string checks: two nulls count as equal, and null or whitespace-only text counts
 * as blank.
 */
package com.iflytek.assistsdk.utils;

/**
 * {@link android.text.TextUtils} util class
 */
public class StringUtils2 {
    public static boolean isEqual(CharSequence left, CharSequence right) {
        if (left == null) {
            return right == null;
        }
        return left.equals(right);
    }

    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }
}
