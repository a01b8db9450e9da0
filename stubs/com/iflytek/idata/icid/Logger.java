// Stand-in for the analytics collector's device-id Logger: android.util.Log under its tag.
package com.iflytek.idata.icid;

import android.util.Log;

class Logger {
    static void d(String tag, String message) {
        Log.d(tag, message);
    }

    static void i(String tag, String message) {
        Log.i(tag, message);
    }

    static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
