// Stand-in for the HMS secure-SSL kit's
// com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier: the host must be one of
// the server certificate's DNS names; a wildcard stands for exactly one leftmost label.
package com.huawei.secure.android.common.ssl.hostname;

import java.security.cert.Certificate;
import java.security.cert.CertificateParsingException;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;

public class StrictHostnameVerifier implements HostnameVerifier {
    private static final int DNS_NAME = 2;

    @Override
    public boolean verify(String host, SSLSession session) {
        try {
            Certificate[] chain = session.getPeerCertificates();
            if (host == null || chain.length == 0 || !(chain[0] instanceof X509Certificate)) {
                return false;
            }
            Collection<List<?>> names = ((X509Certificate) chain[0]).getSubjectAlternativeNames();
            if (names == null) {
                return false;
            }
            for (List<?> name : names) {
                if (name.size() >= 2 && Integer.valueOf(DNS_NAME).equals(name.get(0))
                        && matches(host.toLowerCase(Locale.US), String.valueOf(name.get(1)).toLowerCase(Locale.US))) {
                    return true;
                }
            }
            return false;
        } catch (SSLPeerUnverifiedException | CertificateParsingException e) {
            return false;
        }
    }

    private static boolean matches(String host, String pattern) {
        if (!pattern.startsWith("*.")) {
            return host.equals(pattern);
        }
        String suffix = pattern.substring(1);
        String label = host.endsWith(suffix) ? host.substring(0, host.length() - suffix.length()) : "";
        return !label.isEmpty() && label.indexOf('.') < 0;
    }
}
