// Stand-in for XXPermissions' com.hjq.permissions.XXPermissions (newer API) under its obfuscated
// name k.i.a.g0 (n = with, d = isGranted, i/l = startPermissionActivity, g/e = permission,
// h = request); it is the real-named XXPermissions with those names.
package k.i.a;

import android.app.Activity;
import android.content.Context;

import java.util.Arrays;

import com.hjq.permissions.XXPermissions;

public class g0 extends XXPermissions {
    private g0(Context context) {
        super(context);
    }

    public static g0 n(Context context) {
        return new g0(context);
    }

    public static boolean d(Context context, String... names) {
        return isGranted(context, names);
    }

    public static void i(Activity activity) {
        gotoPermissionSettings(activity, false);
    }

    public static void l(Context context) {
        gotoPermissionSettings(context, true);
    }

    public g0 g(String[] names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public g0 e(String name) {
        permissions.add(name);
        return this;
    }

    public void h(final j_2 callback) {
        a(new com.hjq.permissions.c() {
            @Override
            public void a(java.util.List<String> granted, boolean all) {
                callback.b(granted, all);
            }

            @Override
            public void b(java.util.List<String> denied, boolean never) {
                callback.a(denied, never);
            }
        });
    }
}
