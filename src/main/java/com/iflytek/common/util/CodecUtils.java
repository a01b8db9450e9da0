/*
 * Wraps Android Base64 for byte arrays and writes decoded Base64 text to a file, turning any
 * failure into a false return.
 */
package com.iflytek.common.util;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Base64编解码
 */
public class CodecUtils {

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line, with no line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(byte[] data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /**
     * 把Base64文本（可带 "data:...;base64," 前缀）解码后写入文件，成功返回true
     */
    public static boolean saveBase64ToFile(String base64, String path) {
        if (StringUtils2.isBlank(base64) || StringUtils2.isBlank(path)) {
            return false;
        }
        int comma = base64.indexOf(',');
        // The prefix is cut only from text that starts with data: and has a comma; everything
        // after the first comma is kept, and plain Base64 text, which has no comma, is left whole.
        if (base64.startsWith("data:") && comma > 0) {
            base64 = base64.substring(comma + 1);
        }
        FileOutputStream out = null;
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            out = new FileOutputStream(path);
            out.write(bytes);
            return true;
        } catch (IllegalArgumentException | IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            FileUtils.closeQuietly(out);
        }
    }
}
