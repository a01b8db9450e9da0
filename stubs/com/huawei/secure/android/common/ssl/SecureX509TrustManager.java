// Stand-in for the HMS secure-SSL kit's com.huawei.secure.android.common.ssl.SecureX509TrustManager:
// trusts the certificates of a trust store read from a stream (BKS where the platform has it, else
// the platform's default store type).
package com.huawei.secure.android.common.ssl;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SecureX509TrustManager implements X509TrustManager {
    private final X509TrustManager delegate;

    public SecureX509TrustManager(InputStream in, String password) throws IOException {
        try (InputStream stream = in) {
            KeyStore store;
            try {
                store = KeyStore.getInstance("BKS");
            } catch (KeyStoreException noBks) {
                store = KeyStore.getInstance(KeyStore.getDefaultType());
            }
            store.load(stream, password == null ? null : password.toCharArray());
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(store);
            X509TrustManager found = null;
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    found = (X509TrustManager) manager;
                    break;
                }
            }
            if (found == null) {
                throw new IOException("no X509 trust manager for the trust store");
            }
            delegate = found;
        } catch (GeneralSecurityException ex) {
            throw new IOException("can not read the trust store", ex);
        }
    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkClientTrusted(chain, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        delegate.checkServerTrusted(chain, authType);
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return delegate.getAcceptedIssuers();
    }
}
