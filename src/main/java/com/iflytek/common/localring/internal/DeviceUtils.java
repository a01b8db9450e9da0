/*
 * Gives API-level checks used when picking local files; both are true from KitKat, API level 19,
 * upward.
 */
package com.iflytek.common.localring.internal;

import android.os.Build;

/**
 * 选取本地文件时与系统版本相关的判断
 */
public class DeviceUtils {

    /** 系统版本不低于 Android 4.4（KitKat） */
    public static boolean isAboveKitKat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }

    /** 选图时用 ACTION_GET_CONTENT（4.4起）而不是 ACTION_PICK */
    public static boolean isGetContentPreferred() {
        return isAboveKitKat();
    }
}
