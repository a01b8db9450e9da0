// Stand-in for the video engine SDK's asset package manager (com.meicam.sdk.NvsAssetPackageManager): installing a
// package file records its id (the file name up to its first dot) with its type. The licence file is not read: a
// package installs as it does without one.
package com.meicam.sdk;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class NvsAssetPackageManager {
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR = 0;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_NAME = 1;
    public static final int ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED = 2;

    private final Map<String, Integer> installed = new HashMap<>();

    NvsAssetPackageManager() {
    }

    /** Installs the package file; its id is appended to packageId. */
    public int installAssetPackage(String packagePath, String licensePath, int type, boolean synchronous,
            StringBuilder packageId) {
        File file = packagePath == null ? null : new File(packagePath);
        if (file == null || !file.isFile()) {
            return ASSET_PACKAGE_MANAGER_ERROR_NAME;
        }
        String name = file.getName();
        int dot = name.indexOf('.');
        String id = dot > 0 ? name.substring(0, dot) : name;
        if (packageId != null) {
            packageId.append(id);
        }
        if (installed.containsKey(id)) {
            return ASSET_PACKAGE_MANAGER_ERROR_ALREADY_INSTALLED;
        }
        installed.put(id, type);
        return ASSET_PACKAGE_MANAGER_ERROR_NO_ERROR;
    }
}
