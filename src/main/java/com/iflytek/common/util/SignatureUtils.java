/*
 * Computes the SHA-1 fingerprint of the app's signing certificate and formats it as
 * colon-separated uppercase hex pairs. getSignatureSha1 reads the first signature from
 * PackageManager, rebuilds it as an X.509 certificate, hashes its full DER encoding and passes the
 * digest to toColonHex. It returns an empty string when the lookup or certificate parsing fails.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignatureUtils {
    /**
     * To hex string (colon-separated)
     * @param data to hexlify
     * @return colon-separated hex string
     */
    public static String toColonHex(byte[] data) {
        StringBuilder buffer = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // toHexString works on the int value, so the negative byte 0x80 gives ffffff80 and
            // only its last two digits are kept, while 0x0A gives a and is padded to 0A. Bytes
            // 0x0A, 0x80 therefore format as 0A:80.
            String part = Integer.toHexString(data[i]);
            int length = part.length();
            if (length == 1) {
                part = "0" + part;
            }
            if (length > 2) {
                part = part.substring(length - 2, length);
            }
            buffer.append(part.toUpperCase());
            if (i < data.length - 1) {
                buffer.append(':');
            }
        }
        return buffer.toString();
    }

    public static String getSignatureSha1(Context ctx){
        PackageManager packageManager = ctx.getPackageManager();
        String packageName = ctx.getPackageName();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // Only the first signer is used; any other signatures are ignored.
            byte[] cert = packageInfo.signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = CertificateFactory.getInstance("X509");
            X509Certificate c = (X509Certificate) cf.generateCertificate(input);
            byte[] publicKey = MessageDigest.getInstance("SHA1").digest(c.getEncoded());
            return toColonHex(publicKey);
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException | CertificateException e) {
            e.printStackTrace();
        }
        return "";
    }
}
