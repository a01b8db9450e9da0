/*
 * Holds one process-wide Context; getAppContext returns null until init has been called.
 */
package com.iflytek.commonbiz;

import android.content.Context;

public class AppContextHolder {
    public static Context appContext;

    public static void init(Context context) {
        // Storing the application context, not the passed one, avoids keeping an Activity alive.
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
