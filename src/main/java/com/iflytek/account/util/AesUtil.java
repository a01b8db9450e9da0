/*
 * AES/CBC helpers that do PKCS#7 padding by hand: encryption pads to 16-byte blocks before a
 * NoPadding cipher, and decryption strips padding by reading the last byte.
 */
package com.iflytek.account.util;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密
 *
 */
public final class AesUtil {

	public static byte[] aesEncrypt(byte[] srcData, String mIv, String mAessecret) throws Exception {
		srcData = pkcs7Pad(srcData, 16);
		byte[] text = srcData;
		// The IV string is encoded with the platform default charset and must yield 16 bytes or
		// init throws.
		byte[] iv = mIv.getBytes();
		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		int blockSize = cipher.getBlockSize();

		if (text.length % blockSize != 0) {
			text = Arrays.copyOf(text, text.length + (blockSize - (text.length % blockSize)));
		}

		// The secret's UTF-8 bytes must be 16, 24 or 32 long to form an AES key.
		SecretKeySpec keyspec = new SecretKeySpec(mAessecret.getBytes("UTF-8"), "AES");
		IvParameterSpec ivspec = new IvParameterSpec(iv);

		cipher.init(Cipher.ENCRYPT_MODE, keyspec, ivspec);

		return cipher.doFinal(text);
	}

	public static byte[] pkcs7Pad(byte[] message, int blocksize) {
		int length = message.length;
		int remainder = length % blocksize;
		// Always adds 1 to blocksize bytes: 20 bytes with blocksize 16 give padlen 12 and 32 bytes
		// out, each pad byte 12; 32 bytes in get a whole extra block of 16s.
		int padlen = blocksize - remainder;
		int i = length + padlen;
		byte[] out = new byte[i];
		System.arraycopy(message, 0, out, 0, message.length);
		Arrays.fill(out, message.length, out.length, (byte) (padlen & 0xFF));
		return out;
	}

	public static byte[] aesDecrypt(byte[] encryptedData, String mIv, String mAessecret) throws Exception {
		byte[] encrypted = encryptedData;
		byte[] iv = mIv.getBytes();

		Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
		SecretKeySpec keyspec = new SecretKeySpec(mAessecret.getBytes("UTF-8"), "AES");
		IvParameterSpec ivspec = new IvParameterSpec(iv);
		cipher.init(Cipher.DECRYPT_MODE, keyspec, ivspec);
		// With NoPadding the input must be a whole number of 16-byte blocks or doFinal throws.
		byte[] original = cipher.doFinal(encrypted);

		// A last byte of 12 trims 12 bytes; 0, or a value above the block size or the length,
		// returns the data unchanged.
		int padlen = original.length > 0 ? original[original.length - 1] & 0xFF : 0;
		boolean padded = padlen > 0 && padlen <= cipher.getBlockSize() && padlen <= original.length;
		return Arrays.copyOf(original, padded ? original.length - padlen : original.length);
	}
	
}
