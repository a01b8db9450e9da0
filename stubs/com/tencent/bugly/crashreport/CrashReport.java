// Stand-in for the crash-reporting SDK's CrashReport. Nothing is reported out: initCrashReport
// puts a handler in front of the current uncaught-exception handler that tells the strategy's
// CrashHandleCallback about the crash (type 0, Java) and then hands the crash on unchanged.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean debug, final UserStrategy strategy) {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                if (strategy != null && strategy.callback != null) {
                    try {
                        strategy.callback.onCrashHandleStart(0, error.getClass().getName(),
                                String.valueOf(error.getMessage()), Log.getStackTraceString(error));
                    } catch (RuntimeException ignored) {
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static class UserStrategy {
        private CrashHandleCallback callback;

        public UserStrategy(Context context) {
        }

        public void setCrashHandleCallback(CrashHandleCallback callback) {
            this.callback = callback;
        }
    }

    /** Told of each crash before it is handed on; the map is extra data to keep with it. */
    public static class CrashHandleCallback {
        public synchronized Map<String, String> onCrashHandleStart(int crashType, String errorType,
                                                                   String errorMessage, String errorStack) {
            return null;
        }
    }
}
