// Stand-in for the analytics collector's Logging helper: logs when debug mode is on.
package com.iflytek.idata.util;

import android.util.Log;

import com.iflytek.idata.IFlyCollector;

public class Logging {
    public static void i(String tag, String message) {
        if (IFlyCollector.isDebugMode()) {
            Log.i(tag, message);
        }
    }
}
