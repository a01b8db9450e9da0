/*
 * Builds a shareable Uri for a file: a content Uri from FileProvider on SDK 24 and above, and a
 * file Uri below that.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

import com.iflytek.ys.core.util.system.IflyEnvironment;

public class FileUriUtils {
    /**
     * <br>功能简述:获取文件的URI对象，用于兼容Android 7.0系统分享文件
     * @param context
     * @param file
     * @return
     */
    public static Uri getFileUri(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = Uri.fromFile(file);
        try {
            if(IflyEnvironment.getOsSdkVersion() >= 24) {//7.0
                // The authority is the package name plus .fileProvider and must match a declared
                // FileProvider; if getUriForFile throws, the file Uri set above is returned
                // instead.
                uri = FileProvider.getUriForFile(context.getApplicationContext(),
                        context.getPackageName() + ".fileProvider", file);
            } else {
                uri = Uri.fromFile(file);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return uri;
    }
}
