// Stand-in for the speech SDK's DebugLog switch: whether the stand-in engine logs.
package com.iflytek.cloud.msc.util.log;

import android.util.Log;

public class DebugLog {
    private static boolean showLog;

    public static void setShowLog(boolean show) {
        showLog = show;
    }

    public static void log(String message) {
        if (showLog) {
            Log.d("SpeechSynthesizer", message);
        }
    }
}
