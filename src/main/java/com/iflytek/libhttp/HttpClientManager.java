package com.iflytek.libhttp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import s.c;
import s.x;

public class HttpClientManager {
    private static volatile HttpClientManager instance;
    private static File cacheDir;
    /**
     * 20 * 1024 * 1024 = 20,971,520 bytes.
     */
    private static final int cacheSize = 20 * 1024 * 1024;//20MB
    private x client;

    public HttpClientManager() {
        c cache = new c(cacheDir, cacheSize);
        x.b builder = new x().q();
        builder.e(30, TimeUnit.SECONDS);
        builder.l(30, TimeUnit.SECONDS);
        builder.o(30, TimeUnit.SECONDS);
        builder.m(true);
        client = builder.c();
    }

    /**
     * Call before the first getInstance; the constructor reads cacheDir once, so later changes
     * never reach the shared instance.
     */
    public static void setCacheDir(File cacheDir) {
        HttpClientManager.cacheDir = cacheDir;
    }

    public static HttpClientManager getInstance() {
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public x getClient() {
        return client;
    }
}
