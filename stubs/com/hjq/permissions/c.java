// Stand-in for XXPermissions' OnPermission under its obfuscated name com.hjq.permissions.c
// (a = hasPermission, b = noPermission), as the real-named XXPermissions takes it.
package com.hjq.permissions;

import java.util.List;

public interface c {
    /** The granted permissions; all = every one asked for was granted. */
    void a(List<String> granted, boolean all);

    /** The denied permissions; never = one of them may not be asked for again. */
    void b(List<String> denied, boolean never);
}
