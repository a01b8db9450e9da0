// Stand-in for XXPermissions' com.hjq.permissions.OnPermission under its real names; it is the
// obfuscated com.hjq.permissions.c with those names.
package com.hjq.permissions;

import java.util.List;

public interface OnPermission extends c {
    void hasPermission(List<String> granted, boolean all);

    void noPermission(List<String> denied, boolean never);

    @Override
    default void a(List<String> granted, boolean all) {
        hasPermission(granted, all);
    }

    @Override
    default void b(List<String> denied, boolean never) {
        noPermission(denied, never);
    }
}
