/*
 * Encrypts and decrypts byte arrays with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes
 * of a 16-character string as the key. Both directions build a fresh Cipher on each call. They
 * return null instead of throwing when data or key is null or the key length is not 16.
 */
package com.iflytek.ys.core.util.alc;

import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * AesUtils
 *
 */
public class AesUtils {

    /**
     * 数据解密
     *
     * @param data
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] decrypt(byte[] data, String key) throws Exception {
        // The check counts chars, not bytes: sixteen ASCII chars give a 128-bit key, but non-ASCII
        // chars give more than 16 UTF-8 bytes and cipher init then throws.
        if (data == null || key == null || key.length() != 16) return null;
        return createCipher(key, Cipher.DECRYPT_MODE).doFinal(data);
    }

    /**
     * 数据加密
     *
     * @param data
     * @param key
     * @return
     * @throws Exception
     */
    public static byte[] encrypt(byte[] data, String key) throws Exception {
        if (data == null || key == null || key.length() != 16) return null;
        return createCipher(key, Cipher.ENCRYPT_MODE).doFinal(data);
    }

    public static Cipher createCipher(String str, int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
        byte[] key = str.getBytes(StandardCharsets.UTF_8);
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, secretKeySpec);
        return cipher;
    }
}
