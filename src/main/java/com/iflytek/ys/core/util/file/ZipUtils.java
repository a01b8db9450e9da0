/*
 * Turns an IOException from ZipExtractor.unzip into a false result; other exceptions still
 * propagate.
 */
package com.iflytek.ys.core.util.file;

import com.iflytek.uvoice.helper.ZipExtractor;

import java.io.IOException;

/**
 * 解压zip文件
 */
public class ZipUtils {

    /**
     * 解压到targetDir，成功返回true
     */
    public static boolean unzip(String zipPath, String targetDir) {
        try {
            ZipExtractor.unzip(zipPath, targetDir);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
