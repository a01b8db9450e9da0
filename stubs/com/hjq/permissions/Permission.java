// Stand-in for XXPermissions' com.hjq.permissions.Permission, with Permission.Group.STORAGE.
package com.hjq.permissions;

/**
 * This stub holds only the storage group, unlike the library's class, which is full of permission
 * constants.
 */
public final class Permission {
    private Permission() {
    }

    public static final class Group {
        public static final String[] STORAGE = {
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.WRITE_EXTERNAL_STORAGE"};

        private Group() {
        }
    }
}
