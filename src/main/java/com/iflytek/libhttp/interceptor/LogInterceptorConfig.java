package com.iflytek.libhttp.interceptor;

/**
 * Only static settings live here; instances hold no state.
 */
public class LogInterceptorConfig {

    // Logging switch; does nothing in this build.
    public static void setLoggingEnabled(boolean enable) {
    }

}
