/*
 * Process-wide uncaught-exception hook. init installs the one shared instance as the default
 * handler and keeps the previous handler. On each crash the trace is printed and, when LogUtil
 * logging is on, written through CrashLogWriter. The crash is then passed to the previous handler
 * so normal crash handling still runs.
 */
package com.iflytek.common.util.log;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static CrashHandler instance;
    public Thread.UncaughtExceptionHandler defaultHandler;
    public Context context;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }

        return instance;
    }

    public final void handleException(Throwable ex) {
        if (ex == null) {
            return;
        }

        ex.printStackTrace();

        if (LogUtil.enabled) {
            CrashLogWriter response = new CrashLogWriter(context, "exception", "");
            response.writeException(ex);
        }
    }

    public void init(Context context) {
        if (defaultHandler != null) {
            return;
        }
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            handleException(ex);
            // Any error from logging or from the chained handler is caught here so it does not
            // escape this handler.
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, ex);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

}
