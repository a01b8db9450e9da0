// Stand-in for the analytics collector's device-id helpers: preferences, a file kept in shared
// storage, AES/CBC (PKCS#5) with the given key and IV, and the signed request headers
// (HMAC-SHA256 over method, body MD5, time, nonce and path).
package com.iflytek.idata.icid;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Preferences go through SharedPreferences in private mode, and the stored file sits at the root
 * of external storage. The string forms of encrypt and decrypt wrap the byte forms in Base64
 * without line breaks.
 */
class IFlyIdUtil {
    static String getPreferencesString(Context context, String prefs, String key, String fallback) {
        return context.getSharedPreferences(prefs, Context.MODE_PRIVATE).getString(key, fallback);
    }

    static void putPreferencesString(Context context, String prefs, String key, String value) {
        context.getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /** "" when the file is absent or unreadable. */
    static String getSDCardString(String name) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try {
            return file.isFile() ? new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim() : "";
        } catch (IOException e) {
            return "";
        }
    }

    static void putSDCardString(Context context, String name, String value) {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(value.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Logger.e("Collector", "can not write " + file + ": " + e.getMessage());
        }
    }

    static byte[] encrypt(byte[] data, String key, String iv) {
        return cipher(Cipher.ENCRYPT_MODE, data, key, iv);
    }

    static byte[] decrypt(byte[] data, String key, String iv) {
        return cipher(Cipher.DECRYPT_MODE, data, key, iv);
    }

    static String encrypt(String text, String key, String iv) {
        return Base64.encodeToString(encrypt(text.getBytes(StandardCharsets.UTF_8), key, iv), Base64.NO_WRAP);
    }

    /** "" when the text is not what encrypt(String, ...) gave for this key. */
    static String decrypt(String text, String key, String iv) {
        try {
            return new String(decrypt(Base64.decode(text, Base64.NO_WRAP), key, iv), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | IllegalStateException e) {
            return "";
        }
    }

    static Map<String, String> getHeaderMap(String appKey, String appSecret, String path, byte[] body) {
        try {
            String timestamp = String.valueOf(System.currentTimeMillis());
            String nonce = UUID.randomUUID().toString();
            String contentMd5 = Base64.encodeToString(MessageDigest.getInstance("MD5").digest(body), Base64.NO_WRAP);
            String toSign = "POST\n" + contentMd5 + "\n" + timestamp + "\n" + nonce + "\n" + path;
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(appSecret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Ca-Key", appKey);
            headers.put("X-Ca-Timestamp", timestamp);
            headers.put("X-Ca-Nonce", nonce);
            headers.put("Content-MD5", contentMd5);
            headers.put("X-Ca-Signature", Base64.encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP));
            return headers;
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] cipher(int mode, byte[] data, String key, String iv) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(data);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
