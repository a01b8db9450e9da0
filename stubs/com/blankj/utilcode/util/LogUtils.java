// Stand-in for AndroidUtilCode's com.blankj.utilcode.util.LogUtils (dTag): logs the contents at
// debug level under the tag.
package com.blankj.utilcode.util;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static void dTag(String tag, Object... contents) {
        StringBuilder message = new StringBuilder();
        for (Object content : contents) {
            if (message.length() > 0) {
                message.append('\n');
            }
            message.append(content);
        }
        Log.d(tag, message.toString());
    }
}
