// Stand-in for XXPermissions' com.hjq.permissions.OnPermission (the older API's answer).
package com.hjq.permissions;

import java.util.List;

public interface OnPermission {
    /** The granted permissions; all = every one asked for was granted. */
    void hasPermission(List<String> granted, boolean all);

    /** The denied permissions; never = one of them may not be asked for again. */
    void noPermission(List<String> denied, boolean never);
}
