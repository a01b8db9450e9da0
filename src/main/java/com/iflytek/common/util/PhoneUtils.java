/*
 * Accepts 11 digits starting with 1 then 3–8, optionally prefixed by 86 or +86, with no spaces or
 * dashes.
 */
package com.iflytek.common.util;

public class PhoneUtils {

    public static boolean isPhoneNumber(String phoneNo) {
        if (phoneNo == null || phoneNo.length() == 0) {
            return false;
        }
        return phoneNo.matches("^[1][3-8]\\d{9}$|^((\\+86)|(86))[1][3-8]\\d{9}$");
    }
}
