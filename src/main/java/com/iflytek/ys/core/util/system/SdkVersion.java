/*
 * Tells whether the device runs API level 23 (Marshmallow) or later.
 */
package com.iflytek.ys.core.util.system;

import android.os.Build;

/**
 * 系统版本判断
 */
public class SdkVersion {

    public static boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
