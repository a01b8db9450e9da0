/*
 * Computes an MD5 digest of a byte array and returns it as 32 lowercase hex characters. If MD5 is
 * unavailable, it prints the exception and returns an empty string.
 */
package com.iflytek.uvoice.helper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5加密类
 */

public class Md5Util {

    /**
     * 对字节数组md5加密(小写十六进制字符串)
     */
    public static String md5Hex(byte[] inbuf) {

        String s = "";
        MessageDigest md5 = null;
        try {

            md5 = MessageDigest.getInstance("MD5");
            md5.update(inbuf);
            byte tmp[] = md5.digest(); // MD5 的计算结果是一个 128 位的长整数，
            StringBuffer buf = new StringBuffer("");
            // 用字节表示就是 16 个字节
            for (int i = 0; i < tmp.length; i++) {
                // A Java byte is signed, so adding 256 maps -1 to 255. Values below 16 get a
                // leading zero so each byte yields two characters, e.g. 0x0a gives "0a".
                int num = (int) tmp[i];
                if (num < 0) {
                    num += 256;
                }
                if (num < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(num));
            }
            s = buf.toString();

        } catch (NoSuchAlgorithmException e) {

            System.out.println(e);

        }
        return s.toLowerCase();

    }
}
