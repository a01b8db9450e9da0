/*
 * Computes the MD5 digest of a string's UTF-8 bytes or of raw bytes and returns it as 32 lowercase
 * hex characters, or null when anything throws, including on null input.
 */
package com.iflytek.ys.core.util.alc;

import java.security.MessageDigest;

public class Md5Utils2 {
    public static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

    public static String md5HexOfString(String data) {
        try {
            return md5HexOfBytes(data.getBytes("UTF-8"));
        } catch (Exception ignored) {
        }

        return null;
    }

    public static String md5HexOfBytes(byte[] data) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(data);
            byte[] bytes = messageDigest.digest();

            char[] chars = new char[bytes.length * 2];
            int offset = 0;
            for (byte b : bytes) {
                int unsignedByte = b & 0xFF;
                // High nibble first: byte 0xA5 is unsigned 165, 165 >>> 4 = 10 gives 'a' and 165 &
                // 0xF = 5 gives '5', so "a5".
                chars[offset++] = HEX_DIGITS[unsignedByte >>> 4 & 0xF];
                chars[offset++] = HEX_DIGITS[unsignedByte & 0xF];
            }
            return new String(chars);
        } catch (Exception ignored) {
        }

        return null;
    }
}
