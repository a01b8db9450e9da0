/*
 * Holds arrays of permissions requested together; Group.STORAGE pairs reading and writing external
 * storage. Neither class can be instantiated.
 */
package permission.support.constant;

import android.Manifest;

/**
 * 权限组：一项功能需要一起申请的权限。
 */
public final class PermissionGroups {

    private PermissionGroups() {
    }

    public static final class Group {

        /** 读写外部存储 */
        public static final String[] STORAGE = {
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        private Group() {
        }
    }
}
