/*
 * XORs one byte array into another in place.
 */
package com.iflytek.assistsdk.utils.security;

public class XorUtils
{
    /**
     * 异或运算，以较短的为基准
     * 
     * @param src 参与运算的数组，结果写回其中
     * @param dst 参与运算的另一个数组
     * @return src，任一参数为null时返回null
     */
    public static final byte[] xor(byte[] src, byte[] dst)
    {
        if (null == src || null == dst)
            return null;

        // Only the overlap is processed. For example, with src of 4 bytes and dst of 2, only
        // src[0] and src[1] change and src is returned.
        int max = src.length > dst.length ? dst.length : src.length;
        for (int i = 0; i < max; ++i) {
            src[i] ^= dst[i];
        }
        return src;
    }
}
