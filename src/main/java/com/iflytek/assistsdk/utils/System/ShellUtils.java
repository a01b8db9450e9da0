/*
 * Runs an external command and returns its standard output with '\n' after each line; null
 * commands or any failure give null.
 */
package com.iflytek.assistsdk.utils.System;

import com.iflytek.assistsdk.utils.io.IoUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * 执行linux命令行的工具类
 *
 */
public final class ShellUtils {
    /**
     * 执行linux 命令行
     *
     * @param commands
     * @return
     */
    public static String execute(String... commands) {
        if (commands == null) {
            return null;
        }

        String result;
        Process process = null;

        BufferedReader in = null;

        try {
            // An argument array starts the program directly, so shell features need "sh", "-c"
            // first.
            process = Runtime.getRuntime().exec(commands);
            in = new BufferedReader(new InputStreamReader(process.getInputStream()));

            String line = null;
            StringBuilder strBuilder = new StringBuilder();
            // Reading lasts until the process closes its output.
            while ((line = in.readLine()) != null) {
                strBuilder.append(line).append('\n');
            }

            result = strBuilder.toString();
        } catch (Exception e) {
            result = null;
        } finally {
            // 关闭BufferedReader
            IoUtils.closeQuietly(in);
            // The process is destroyed whether reading succeeded or failed.
            if (process != null) {
                process.destroy();
            }
        }
        return result;
    }
}
