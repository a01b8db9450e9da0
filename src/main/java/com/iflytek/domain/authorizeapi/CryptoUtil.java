/*
 * Static helpers for AES and RSA encryption and for reading the public key from an X.509
 * certificate. Both AES methods build a 16-byte key with padKey, filling any shortfall from
 * PADDING_KEY, and then run AES/ECB/PKCS5Padding in a single doFinal call. rsaEncrypt encrypts its
 * input in chunks and joins the resulting blocks, and loadPublicKey can supply the key it needs.
 */
package com.iflytek.domain.authorizeapi;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {
	// placeholder padding bytes; supply the real key material
	public static final byte[] PADDING_KEY = new byte[16];

	/**
	 * AES解密。秘钥位数不够补足固定长度
	 */
	public static byte[] aesDecrypt(String key, byte[] data) throws Exception {
		// Keys longer than 16 UTF-8 bytes are cut to 16 and shorter ones are filled from
		// PADDING_KEY, giving an AES-128 key.
		byte[] keyBytes = padKey(key, PADDING_KEY, 16);
        SecretKeySpec secret = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        cipher.init(Cipher.DECRYPT_MODE, secret);

        byte[] result = cipher.doFinal(data);
        return result;
	}

	/**
	 * AES加密。秘钥位数不够补足固定长度
	 */
	public static byte[] aesEncrypt(String key, byte[] data) throws Exception {
		byte[] keyBytes = padKey(key, PADDING_KEY, 16);
        SecretKeySpec secret = new SecretKeySpec(keyBytes, "AES");

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

        cipher.init(Cipher.ENCRYPT_MODE, secret);

        byte[] result = cipher.doFinal(data);
        return result;
	}

	public static byte[] rsaEncrypt(byte[] data, PublicKey key)
			throws Exception {
		Cipher cipher = Cipher.getInstance(key.getAlgorithm() + "/ECB/PKCS1Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		
		int length = data.length; 
		int offset = 0;
		// Each doFinal call encrypts one chunk separately and yields its own block. For example,
		// 500 bytes become chunks of 244, 244 and 12, so the output holds three blocks.
		int maxBlockSize = 244;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		while(length - offset > 0) {
			byte[] block = null;
			if(length - offset > maxBlockSize) {			
				block = cipher.doFinal(data, offset, maxBlockSize);
			} else {
				block = cipher.doFinal(data, offset, length - offset);
			}
			out.write(block, 0, block.length);
			offset+=maxBlockSize;
		}
		byte[] result = out.toByteArray();
		out.close();
		return result;
	}

	/**
	 * Copies the key's UTF-8 bytes into a zeroed array of the given length and fills the rest from
	 * padKey. For example, a 5-byte key with length 16 takes bytes 5 to 15 from padKey[0..10]. If
	 * padKey is shorter than the gap, the trailing bytes stay zero.
	 */
	public static byte[] padKey(String key, byte[] padKey, int length) throws UnsupportedEncodingException {
		byte[] bytes = new byte[length];
		byte[] keyBytes = key.getBytes("UTF-8");
		System.arraycopy(keyBytes, 0, bytes, 0, Math.min(length, keyBytes.length));
		if(keyBytes.length < length) {
			System.arraycopy(padKey, 0, bytes, keyBytes.length, Math.min(padKey.length, length - keyBytes.length));
		}
		return bytes;
	}
	
	public static Certificate loadCertificate(InputStream in) throws Exception {
		CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
		Certificate certificate = certificateFactory.generateCertificate(in);
		return certificate;
	}
	
	public static PublicKey loadPublicKey(InputStream in) throws Exception  {
		Certificate certificate = loadCertificate(in);
		return certificate.getPublicKey();
	}
}
