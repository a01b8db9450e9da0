package com.iflytek.framework.http;

/**
 * Settings of the shared request queue that HttpRequest builds: how many requests run at once and
 * the socket timeouts of each.
 */
public class NetworkConfig {
    public int threadPoolSize = 4;
    public int connectTimeoutMs = 15 * 1000;
    public int readTimeoutMs = 30 * 1000;

    public static NetworkConfig create() {
        return new NetworkConfig();
    }
}
