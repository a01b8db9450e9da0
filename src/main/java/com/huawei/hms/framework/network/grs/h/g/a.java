package com.huawei.hms.framework.network.grs.h.g;

import android.content.Context;

import com.huawei.hms.framework.network.grs.GrsApp;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import k.j.c.a.a.b.c;
import k.j.c.a.a.b.e;

public class a {
    private static final HostnameVerifier a = new k.j.c.a.a.b.f.a();

    // Builds a socket factory trusting the bundled "grs_sp.bks" store.
    public static SSLSocketFactory a(Context context) {
        try {
            InputStream inputStream = context.getAssets().open(GrsApp.getInstance().getBrand("/") + "grs_sp.bks");
            return new c(new e(inputStream, ""));
        } catch (IOException | NoSuchAlgorithmException | KeyManagementException ex) {
            throw new AssertionError(ex);
        }
    }

    public static HostnameVerifier a() {
        return a;
    }
}
