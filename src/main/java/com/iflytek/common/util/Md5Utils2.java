/*
 * Computes MD5 digests of strings and files and renders them as lowercase hexadecimal, 32
 * characters for MD5's 16 bytes. Both digest methods return null on any exception instead of
 * throwing.
 */
package com.iflytek.common.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils2 {

    /**
     * Lookup table from a 4-bit value to its lowercase hex character, shared by both encoders.
     */
    public static final char[] HEX_DIGITS = { '0','1','2','3','4','5','6','7','8','9','a','b','c','d','e','f'};

    public static final String getStringMd5(String s) {
        try {
            // getBytes uses the platform default charset. A null string throws here, and the catch
            // returns null.
            byte[] btInput = s.getBytes();
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(btInput);
            // 获得摘要
            byte[] md = mdInst.digest();
            // 把摘要转换成十六进制的字符串形式
            int j = md.length;
            char str[] = new char[j * 2];
            int k = 0;
            for (int i = 0; i < j; i++) {
                byte byte0 = md[i];
                // The high nibble comes first. Shifting a byte promotes it to a sign-extended int,
                // so the 0xf mask is needed: byte 0xA5 (-91) gives indices 10 and 5, "a5".
                str[k++] = HEX_DIGITS[byte0 >>> 4 & 0xf];
                str[k++] = HEX_DIGITS[byte0 & 0xf];
            }
            return new String(str);
        } catch (Exception e) {
            return null;
        }
    }

    public static final String getFileMd5(String path) {
        try {
            InputStream fis;
            // The file is digested in 1024-byte chunks until read returns 0 or less; a missing
            // file returns null.
            fis = new FileInputStream(path);
            byte[] buffer = new byte[1024];
            int numRead = 0;
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            while ((numRead = fis.read(buffer)) > 0) {
                md5.update(buffer, 0, numRead);
            }
            fis.close();
            return bytesToHex(md5.digest());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same nibble encoding as getStringMd5; an empty array gives "".
     */
    public static final String bytesToHex(byte[] bytes) {
        StringBuilder sig = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; ++i) {
            byte b = bytes[i];
            sig.append(HEX_DIGITS[b >>> 4 & 0xF]);
            sig.append(HEX_DIGITS[b & 0xF]);
        }
        return sig.toString();
    }
}
