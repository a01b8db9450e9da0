/*
 * Hands an existing apk file to the system installer through a VIEW intent; a null argument or a
 * missing file returns without doing anything.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.content.Intent;

import com.iflytek.common.util.FileUriUtils;

import java.io.File;

/**
 * 调起系统安装器安装apk
 */
public class ApkInstaller {

    public static void installApk(Context context, String apkPath) {
        if (context == null || apkPath == null) {
            return;
        }
        File file = new File(apkPath);
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileUriUtils.getFileUri(context, file), "application/vnd.android.package-archive");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open the URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
