/*
 * Static logging switch: debug messages and exception stack traces are emitted only while enabled
 * is true, which is false until setEnabled turns it on.
 */
package com.iflytek.account.util;

import android.util.Log;

/**
 * Log统一管理类
 *
 */
public final class Logger {
    public static boolean enabled;

    public static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void debug(String tag, String message) {
        try {
            if (enabled) {
                // Tags get an AccountSDK. prefix.
                Log.d("AccountSDK." + tag, message);
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
    }

    public static void logException(Exception e) {
        if (enabled && e != null) {
            e.printStackTrace();
        }
    }
}
