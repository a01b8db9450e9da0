// Stand-in for the app's backend: the server side of the client's crypto (AES/ECB key exchange
// and data field, the account service's AES/CBC body and HMAC header, MD5 signs, RSA with this
// stand-in's own key pair in exchange.key / exchange.crt).
package backend;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class Crypto {

    private Crypto() {
    }

    static String md5Hex(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5Hex(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String base64(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    static byte[] unbase64(String text) {
        return Base64.getMimeDecoder().decode(text);
    }

    /** The client's AES: ECB/PKCS5 with the key's UTF-8 bytes cut or zero-padded to 16. */
    static byte[] aesEcb(int mode, String key, byte[] data) throws Exception {
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"));
        return cipher.doFinal(data);
    }

    /** The account service's AES: CBC with key = iv, PKCS7 padding put on by hand. */
    static byte[] aesCbc(int mode, String keyAndIv, byte[] data) throws Exception {
        byte[] key = keyAndIv.getBytes(StandardCharsets.UTF_8);
        if (mode == Cipher.ENCRYPT_MODE) {
            int pad = 16 - data.length % 16;
            data = Arrays.copyOf(data, data.length + pad);
            Arrays.fill(data, data.length - pad, data.length, (byte) pad);
        }
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        byte[] out = cipher.doFinal(data);
        if (mode == Cipher.DECRYPT_MODE && out.length > 0) {
            int pad = out[out.length - 1];
            if (pad > 0 && pad <= 16) {
                out = Arrays.copyOf(out, out.length - pad);
            }
        }
        return out;
    }

    static String hmacSha1Base64(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return base64(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static PrivateKey privateKey(String pem) throws Exception {
        String b64 = pem.replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(b64)));
    }

    /** RSA/PKCS1 in the key's block size, the way both clients cut their plain text. */
    static byte[] rsaDecrypt(PrivateKey key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        int block = (((java.security.interfaces.RSAKey) key).getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += block) {
            out.write(cipher.doFinal(data, off, Math.min(block, data.length - off)));
        }
        return out.toByteArray();
    }

    /**
     * The JSON post protocol's sign: keys sorted, empty values and objects left out, nested objects
     * and arrays flattened the same way; the seed joins a non-empty string before the MD5.
     */
    static String jsonSign(JSONObject obj, String seed) {
        String text = queryString(obj);
        if (!text.isEmpty()) {
            text = text + seed;
        }
        return md5Hex(text);
    }

    static String queryString(JSONObject obj) {
        List<String> keys = new ArrayList<>(obj.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            Object val = obj.get(key);
            if (val instanceof JSONObject) {
                if (((JSONObject) val).isEmpty()) {
                    continue;
                }
                sb.append(key).append('=').append(queryString((JSONObject) val)).append('&');
            } else if (val instanceof JSONArray) {
                StringBuilder items = new StringBuilder();
                for (Object v : (JSONArray) val) {
                    items.append(v instanceof String || v instanceof Integer ? v : queryString((JSONObject) v)).append(',');
                }
                if (items.length() > 0) {
                    items.setLength(items.length() - 1);
                }
                sb.append(key).append('=').append(items).append('&');
            } else if (!(val instanceof CharSequence) || ((CharSequence) val).length() > 0) {
                sb.append(key).append('=').append(val).append('&');
            }
        }
        if (sb.length() > 0) {
            sb.setLength(sb.length() - 1);
        }
        return sb.toString();
    }
}
