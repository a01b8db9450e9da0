package com.iflytek.uvoice.permission.helper;

import android.app.Activity;
import android.os.Build;

import com.iflytek.assistsdk.utils.System.PermissionUtils;
import com.iflytek.uvoice.permission.model.PermissionState;

/**
 * State of a runtime permission once it has been requested.
 */
public final class PermissionHelper {
    private PermissionHelper() {
    }

    /**
     * A denied permission whose rationale the system no longer offers was denied for good.
     */
    public static PermissionState getPermissionState(Activity activity, String permission) {
        if (PermissionUtils.checkPermission(activity, permission)) {
            return PermissionState.GRANTED;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && !activity.shouldShowRequestPermissionRationale(permission)) {
            return PermissionState.DENIED_FOREVER;
        }
        return PermissionState.DENIED;
    }
}
