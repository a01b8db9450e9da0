/*
 * Looks up an installed package's versionName and returns an empty string when the package is
 * missing or the name is null.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用包信息
 */
public class PackageInfoUtils {

    /** 指定包的版本名，取不到时为空串 */
    public static String getVersionName(Context context, String packageName) {
        try {
            String name = context.getPackageManager().getPackageInfo(packageName, 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
