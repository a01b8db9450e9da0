/*
 * Supplies TLS pieces: a socket factory trusting certificates from a bundled key store asset, and
 * one shared strict hostname verifier.
 */
package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.secure.android.common.ssl.SecureX509TrustManager;
import com.huawei.secure.android.common.ssl.hostname.StrictHostnameVerifier;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

public class a {
    private static final HostnameVerifier a = new StrictHostnameVerifier();

    // Builds a socket factory trusting the bundled "grs_sp.bks" store.
    public static SSLSocketFactory a(Context context) {
        try {
            // The asset path is the value GrsApp returns for getBrand("/") followed by the store's
            // file name; each call opens the asset again and builds a new factory.
            InputStream inputStream = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            return new SecureSSLSocketFactory(new SecureX509TrustManager(inputStream, ""));
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException ex) {
            // Any failure to open the asset or set up TLS becomes an unchecked AssertionError, so
            // callers get no checked exception to handle.
            throw new AssertionError(ex);
        }
    }

    public static HostnameVerifier a() {
        return a;
    }
}
