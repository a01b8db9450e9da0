/*
 * Static helpers that read a whole file into a UTF-8 string and write a string to a file as UTF-8;
 * neither throws, and errors end in null or a printed stack trace.
 */
package com.iflytek.uvoice.create.video.helper;

import com.iflytek.common.util.StringUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文字文件操作工具类
 */
public class TextFileUtil {
    /**
     * 读文件
     */
    public static final String readText(String filePath) {
        // A blank path, a missing file or a read error all yield null. The whole file is buffered
        // in memory, read 2 KB at a time, before being decoded as UTF-8.
        if (StringUtils2.isBlank(filePath)) {
            return null;
        }

        File inFile = new File(filePath);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(inFile);
            byte[] buffer = new byte[1024 * 2];
            int count = 0;
            while ((count = fis.read(buffer)) > 0) {
                baos.write(buffer, 0, count);
            }
            return baos.toString("utf-8");
        } catch (FileNotFoundException e) {

        } catch (IOException e) {

        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 写文件
     */
    public static final String writeText(String filePath, String content) {
        if (StringUtils2.isBlank(filePath)) {
            return null;
        }
        // Blank content writes nothing. Otherwise the file is created or overwritten, because
        // FileOutputStream is opened without append.
        if (StringUtils2.isBlank(content)) {
            return null;
        }

        File inFile = new File(filePath);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(inFile);
            fos.write(content.getBytes("utf-8"));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
}
