/*
 * Static logging gate: messages reach android.util.Log, with tags prefixed "AssistSDK ", only
 * after enabled is switched on, which it is not by default.
 */
package com.iflytek.assistsdk.utils;

import android.util.Log;

/**
 * Logging trace utility.
 */
public class AssistLog {
    /**
     * 是否启用日志
     */
    public static boolean enabled = false;
    /**
     * 日志级别，默认Debug
     */
    public static int level = Log.DEBUG;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void debug(String tag, String msg) {
        // Android priorities rise from DEBUG to ERROR, so setting level to ERROR silences debug
        // and info but keeps error.
        if (enabled && level <= Log.DEBUG) {
            Log.d("AssistSDK " + tag, msg);
        }
    }

    public static void error(String tag, String msg, Throwable t) {
        if (enabled && level <= Log.ERROR) {
            Log.e("AssistSDK " + tag, msg, t);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled && level <= Log.INFO) {
            Log.i("AssistSDK " + tag, msg);
        }
    }
}
