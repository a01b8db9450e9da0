/*
 * Builds one shared OkHttp client with 30-second connect, read and write timeouts and retry on
 * connection failure, and hands it out through getInstance().getClient(); the static cache
 * directory is read only when that instance is first built.
 */
package com.iflytek.libhttp;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class HttpClientManager {
    private static volatile HttpClientManager instance;
    private static File cacheDir;
    private static final int cacheSize = 20 * 1024 * 1024;//20MB
    private OkHttpClient client;

    public HttpClientManager() {
        Cache cache = new Cache(cacheDir, cacheSize);
        OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
        builder.connectTimeout(30, TimeUnit.SECONDS);
        builder.readTimeout(30, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        builder.retryOnConnectionFailure(true);
        client = builder.build();
    }

    public static void setCacheDir(File cacheDir) {
        HttpClientManager.cacheDir = cacheDir;
    }

    public static HttpClientManager getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each building a client.
        if (instance == null) {
            synchronized (HttpClientManager.class) {
                if (instance == null) {
                    instance = new HttpClientManager();
                }
            }
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return client;
    }
}
