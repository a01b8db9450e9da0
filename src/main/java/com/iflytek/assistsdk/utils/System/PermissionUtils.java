/*
 * Reports whether the app holds a runtime permission, counting it as granted below Android 6.0 and
 * whenever the check throws; hasPhoneStatePermission applies this to READ_PHONE_STATE.
 */
package com.iflytek.assistsdk.utils.System;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.iflytek.assistsdk.utils.AssistLog;

public class PermissionUtils {
    /**
     * 检查当前应用是否获取到对应的权限
     *
     * @param context
     * @param permission
     * @return 拥有权限返回true
     */
    public static boolean checkPermission(Context context, final String permission) {
        // Android 6.0以下直接返回true
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }

        try {
            // Context.checkSelfPermission exists only from API 23, which the version test above
            // guarantees here.
            return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception ex) {
            // 检查出现异常时视为拥有权限
            if (AssistLog.isEnabled()) {
                // The stack trace prints only while AssistLog is enabled; the result is true
                // either way.
                ex.printStackTrace();
            }
            return true;
        }
    }

    public static boolean hasPhoneStatePermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_PHONE_STATE);
    }
}
