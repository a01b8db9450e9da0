/*
 * Encrypts and decrypts with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of a text
 * key directly as the AES key. createCipher builds the initialised cipher that the byte, file and
 * string methods all share. The byte methods run only for 16-character keys. The string methods
 * map bytes to characters one-to-one through ISO-8859-1 and catch every exception. The file
 * methods stream through CipherOutputStream or CipherInputStream, and the Async variants run them
 * on a new thread and report through Callback.
 */
package com.iflytek.common.util;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import com.iflytek.common.util.log.LogUtil;

public class AesUtil {

	public static String TAG="AESUtil";
	/**
	 * The key is neither padded nor hashed, so its UTF-8 byte count must be 16, 24 or 32 or init
	 * throws InvalidKeyException.
	 */
	public static Cipher createCipher(String key,int mode) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException {
		byte[] raw = key.getBytes(StandardCharsets.UTF_8);
		SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(mode, keySpec);
		return cipher;
	}



	public static byte[] encryptBytes(byte[] bytes,String key) throws Exception {
		byte[] values=null;
		// Null input, or a key whose length is not exactly 16 characters, skips encryption and
		// returns null instead of throwing.
		if(bytes!=null&&key!=null&&key.length()==16){
			Cipher aes=createCipher(key,Cipher.ENCRYPT_MODE);
			values=aes.doFinal(bytes);
		}
		return values;
	}
	//AES/ECB/PKCS5Padding
	public static byte[] decryptBytes(byte[] data,String key) throws Exception {
		byte[] byte_data=null;
		if(data!=null&&key!=null&&key.length()==16){
			Cipher cipher=createCipher(key,Cipher.DECRYPT_MODE);
			byte_data=cipher.doFinal(data);
		}
		return byte_data;
	}
	
	public  interface Callback {
		void onSuccess();
		void onFailure();
	}

	/**
	 * Each call starts its own thread. The callback, if given, runs on that thread and gets
	 * exactly one call: onFailure after any exception, otherwise onSuccess.
	 */
	public static void encryptFileAsync(final String filePath, final String destinationPath, final String key, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					encryptFile(filePath, destinationPath, key);
				} catch (Exception e) {
					LogUtil.error(TAG, "加密文件异常，Exception=" + e);
					if (callback != null){
						callback.onFailure();
					}
					return;
				}

				if (callback != null){
					callback.onSuccess();
				}

			}
		}).start();
	}

	public static void encryptFile(String filePath, String destinationPath, String key) throws Exception {
		InputStream is = new FileInputStream(filePath);
		OutputStream os = new FileOutputStream(destinationPath);
		Cipher cipher = createCipher(key, Cipher.ENCRYPT_MODE);
		CipherOutputStream  cos = new CipherOutputStream (os, cipher);
		byte[] buffer =new byte[1024];
		int length;
		while ((length = is.read(buffer)) != -1) {
			cos.write(buffer, 0, length);
		}
		// Closing the cipher stream runs the final step that writes the last padded block; without
		// it the output is cut short and cannot be decrypted. It also closes os, so the later
		// closeQuietly on os repeats a close.
		cos.close();
		FileUtils.closeQuietly(is);
		FileUtils.closeQuietly(os);
		LogUtil.debug(TAG, "加密文件完成：" + destinationPath);
	}

	public static void decryptFileAsync(final String filePath, final String destinationPath, final String key, final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					decryptFile(filePath, destinationPath, key);
				} catch (Exception e) {
					LogUtil.error(TAG, "解密文件异常，Exception=" + e);
					if (callback != null){
						callback.onFailure();
					}
					return;
				}
				if (callback != null){
					callback.onSuccess();
				}

			}
		}).start();
	}

	public static void decryptFile(String filePath, String destinationPath, String key) throws Exception {
		InputStream is = new FileInputStream(filePath);
		OutputStream os = new FileOutputStream(destinationPath);
		Cipher cipher = createCipher(key, Cipher.DECRYPT_MODE);
		CipherInputStream  cis = new CipherInputStream (is, cipher);
		byte[] buffer =new byte[1024];
		int length;
		// CipherInputStream returns -1 at end of stream, and a read of 0 bytes just loops again.
		// Padding is removed by the last read, so the output file holds only the plain bytes.
		while ((length = cis.read(buffer)) >= 0) {
			os.write(buffer, 0, length);
		}
		cis.close();
		FileUtils.closeQuietly(is);
		FileUtils.closeQuietly(os);
		LogUtil.debug(TAG, "解密文件完成：" + destinationPath);
	}
	
	public static String decryptString(String decrypt,String key){
		String encrypt = "";
		try{
			LogUtil.debug(TAG, "decrypt String encrypt = " + decrypt);
			if(decrypt != null){
				// ISO-8859-1 turns each char below 256 back into one byte, so text made by
				// encryptString gives back the exact ciphertext bytes. With a key that is not 16
				// characters, decryptBytes returns null, new String throws NullPointerException,
				// and the catch leaves the result as the empty string.
				byte[] bytes = decryptBytes(decrypt.getBytes(StandardCharsets.ISO_8859_1), key);
				encrypt = new String(bytes, StandardCharsets.ISO_8859_1);
			}
		}catch(Exception e){
			LogUtil.error(TAG, "decrypt String fail exception = " + e);
		}finally{
			// 不向外抛出任何异常，始终返回当前结果
			LogUtil.debug(TAG, "decrypt String decrypt length = " + encrypt.length());
			// Returning from finally discards any exception still in flight, so every call returns
			// a string, which is empty on failure.
			return encrypt;
		}
	}
	
	public static String encryptString(String content,String key){
		String encrypt = "";
		try{
			LogUtil.debug(TAG, "encrypt String content length = " + (content == null ? 0 : content.length()));
			if(content != null){
				// Characters above 255 cannot be encoded in ISO-8859-1 and are replaced before
				// encryption, so only Latin-1 text survives a round trip unchanged.
				byte[] bytes = encryptBytes(content.getBytes(StandardCharsets.ISO_8859_1), key);
				encrypt = new String(bytes, StandardCharsets.ISO_8859_1);
			}
		}catch(Exception e){
			LogUtil.error(TAG, "encrypt String fail exception = " + e);
		}finally{
			// 不向外抛出任何异常，始终返回当前结果
			LogUtil.debug(TAG, "encrypt String encrypt = " + encrypt);
			return encrypt;
		}
	}

}
