// Stand-in for XXPermissions' com.hjq.permissions.OnPermissionCallback (the newer API's answer).
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {
    /** The granted permissions; all = every one asked for was granted. */
    void onGranted(List<String> permissions, boolean all);

    /** The denied permissions; never = one of them may not be asked for again. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
