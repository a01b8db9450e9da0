/*
 * Request security helpers: chunked RSA encryption with a Base64 public key, a GMT date string,
 * and the signed header set for a JSON POST. buildAuthHeaders hashes the body, takes a date from
 * getGmtDate and a random nonce, signs them with HMAC-SHA1 under the secret, and returns them with
 * the matching headers.
 */
package com.iflytek.account.util;

import android.annotation.SuppressLint;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class RequestSigner {

    public static String rsaEncrypt(byte[] src, String key) throws Exception {

        ByteArrayOutputStream out = null;
        String strResult = null;
        try {
            // The key is Base64 DER in X.509 SubjectPublicKeyInfo form.
            byte[] derPublicKeyData = Base64.decode(key, Base64.NO_WRAP);
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(derPublicKeyData);
            // KeyFactory对象
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // 公钥对象
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            // RSA加密算法
            Cipher cipher = Cipher.getInstance("RSA/None/PKCS1Padding");

            // 初始化加密，加密模式
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // 加密块大小245字节(256 -11)
            int blockSize = 256 - 11;
            // 待加密数据长度
            int inputLen = (src.length - 0);

            // 按照block大小分块加密
            int offset = 0;
            byte[] cache;
            int i = 0;
            // 加密结果输出字节流
            out = new ByteArrayOutputStream();
            // Splits the input into 245-byte chunks, each encrypted on its own and appended; with
            // a 2048-bit key, 600 bytes give chunks of 245, 245 and 110 and 768 bytes out. Empty
            // input gives no chunks and an empty result.
            while (inputLen - offset > 0) {
                if (inputLen - offset > blockSize) {
                    cache = cipher.doFinal(src, offset, blockSize);
                } else {
                    cache = cipher.doFinal(src, offset, inputLen - offset);
                }
                // 分块加密，存入输出字节流
                out.write(cache, 0, cache.length);
                i++;
                // Offset is recomputed from the chunk count, so it lands on 245, 490 and so on.
                offset = i * blockSize;
            }

            // 转为字节数组
            byte[] encryptedData = out.toByteArray();

            strResult = new String(Base64.encode(encryptedData, Base64.NO_WRAP));
        } finally {
            if (out != null)
                out.close();
        }
        return strResult;
    }

    @SuppressLint("SimpleDateFormat")
    public static String getGmtDate() {
        Calendar cd = Calendar.getInstance();
        // US locale keeps day and month names in English whatever the device locale; the day of
        // month has no leading zero.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
        return sdf.format(cd.getTime());
    }

    public static Map<String, String> buildAuthHeaders(String akid, String aksc, String resourceUri, byte[] data) throws Exception {
        byte[] dg = MessageDigest.getInstance("MD5").digest(data);
        String MD5 = Base64.encodeToString(dg, Base64.NO_WRAP);
        String dateStr = getGmtDate();
        String nonce = UUID.randomUUID().toString().replaceAll("-", "");

        StringBuilder sb = new StringBuilder();
        // Signed lines, in order: method, resource URI, an empty line, the Base64 body MD5,
        // content type, date, nonce and a trailing empty line; any change in order or content
        // changes the signature.
        sb.append("POST").append("\n")
                .append(resourceUri).append("\n")
                .append("\n")
                .append(MD5).append("\n")
                .append("application/json").append("\n")
                .append(dateStr).append("\n")
                .append(nonce).append("\n")
                .append("\n");

        SecretKeySpec signingKey = new SecretKeySpec(aksc.getBytes("UTF-8"), "HmacSHA1");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(signingKey);
        byte[] rawHmac = mac.doFinal(sb.toString().getBytes("UTF-8"));

        String signature = Base64.encodeToString(rawHmac, Base64.NO_WRAP);

        String authorization = "account " + akid + ":" + signature;

        // The headers carry the same MD5, date and nonce that were signed; each call makes a new
        // nonce, so signatures differ between calls for the same body.
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", authorization);
        headers.put("Content-Md5", MD5);
        headers.put("Date", dateStr);
        headers.put("Nonce", nonce);
        headers.put("Content-type", "application/json");

        return headers;
    }

}
