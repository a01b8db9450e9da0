// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (the older API the code calls by
// real name, and a = permission/request): asks the platform for the permissions and reports the
// answer, at once when all are granted already. The obfuscated newer API k.i.a.g0 extends it.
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

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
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

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public XXPermissions a(String name) {
        return permission(name);
    }

    public void request(OnPermission callback) {
        a(callback);
    }

    public void a(final c callback) {
        PermissionFragment.request(context, permissions, (granted, denied, never) -> {
            if (!granted.isEmpty()) {
                callback.a(granted, denied.isEmpty());
            }
            if (!denied.isEmpty()) {
                callback.b(denied, never);
            }
        });
    }
}
