// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions, with the members of the older API
// (request(OnPermission), gotoPermissionSettings) and of the newer one (request(OnPermissionCallback),
// startPermissionActivity) the code calls: asks the platform for the permissions and reports the
// answer, at once when all are granted already.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class XXPermissions {
    protected final Context context;
    protected final List<String> permissions = new ArrayList<>();

    protected XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static boolean isGranted(Context context, String... names) {
        for (String name : names) {
            if (!PermissionFragment.isGranted(context, name)) {
                return false;
            }
        }
        return true;
    }

    public static void gotoPermissionSettings(Context context, boolean newTask) {
        PermissionFragment.openSettings(context, newTask);
    }

    public static void startPermissionActivity(Activity activity) {
        gotoPermissionSettings(activity, false);
    }

    public static void startPermissionActivity(Context context) {
        gotoPermissionSettings(context, true);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public void request(final OnPermission callback) {
        PermissionFragment.request(context, permissions, (granted, denied, never) -> {
            if (!granted.isEmpty()) {
                callback.hasPermission(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.noPermission(denied, never);
            }
        });
    }

    public void request(final OnPermissionCallback callback) {
        request(new OnPermission() {
            @Override
            public void hasPermission(List<String> granted, boolean all) {
                callback.onGranted(granted, all);
            }

            @Override
            public void noPermission(List<String> denied, boolean never) {
                callback.onDenied(denied, never);
            }
        });
    }
}
