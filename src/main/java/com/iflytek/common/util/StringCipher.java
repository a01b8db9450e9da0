/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS5 padding, carrying ciphertext as
 * Base64 without line breaks and plain text as UTF-8. buildKey derives the key by right-padding
 * the key text with 0 characters to 32. Both cipher methods log any exception and return null
 * instead of throwing.
 */
package com.iflytek.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.iflytek.common.util.log.LogUtil;

public class StringCipher {
    public static final Charset charset = StandardCharsets.UTF_8;


    public static byte[] base64Decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }

    public static String base64Encode(byte[] buffer) {
        return Base64.encodeToString(buffer, Base64.NO_WRAP);
    }

    public static String aesDecrypt(String encryptedText, String key) {
        try {
            byte[] encryptedBytes = base64Decode(encryptedText);
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

            // Bad Base64, a wrong key or broken padding all end in the catch, so null means
            // decryption failed.
            cipher.init(Cipher.DECRYPT_MODE, buildKey(key));

            byte[] originBytes = cipher.doFinal(encryptedBytes);

            return new String(originBytes, charset);
        } catch (Exception e) {
            logException(e);
        }
        return null;
    }

    public static String aesEncrypt(String originText, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, buildKey(key));
            byte[] originBytes = cipher.doFinal(originText.getBytes(charset));
            return base64Encode(originBytes);
        } catch (Exception e) {
            logException(e);
        }
        return null;
    }

    public static String padRight(String input, int length, String letter) {
        // Pads by character count, not bytes: ab with length 4 and letter 0 gives ab00, and input
        // already at or past the length is returned unchanged.
        String newStr = input;
        int byteLen = newStr.length();
        if (byteLen < length) {
            StringBuilder sb = new StringBuilder();
            sb.append(newStr);
            for (int i = 0; i < length - byteLen; i++) {
                sb.append(letter);
            }
            newStr = sb.toString();
        }
        return newStr;
    }

    public static SecretKeySpec buildKey(String keyString) {
        final int aesKeyLength = 32;
        // A key of up to 32 ASCII characters becomes a 32-byte AES-256 key; for example abc
        // becomes abc followed by 29 zeros. Longer keys are not cut, and a byte length other than
        // 16, 24 or 32 makes cipher init throw.
        byte[] enCodeFormat = padRight(keyString, aesKeyLength, "0").getBytes(charset);
        return new SecretKeySpec(enCodeFormat, "AES");
    }

    public static final String TAG = "b";
    public static void logException(Exception e) {
        e.printStackTrace();
        LogUtil.error(TAG, TAG + e);
    }
}
