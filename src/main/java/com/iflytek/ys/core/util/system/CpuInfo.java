/*
 * Scans /proc/cpuinfo for the first key named Hardware, ignoring case, and returns its trimmed
 * value. It falls back to Build.HARDWARE when no such line exists or the file can't be read.
 */
package com.iflytek.ys.core.util.system;

import android.os.Build;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * CPU信息
 */
public class CpuInfo {

    /**
     * /proc/cpuinfo 中 Hardware 一项的值，读不到时用 Build.HARDWARE
     */
    public static String getHardware() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/cpuinfo"));
            String line;
            while ((line = reader.readLine()) != null) {
                int colon = line.indexOf(':');
                // colon > 0 skips lines with no key; trimming the key lets padding before the
                // colon still match.
                if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Hardware")) {
                    return line.substring(colon + 1).trim();
                }
            }
        } catch (IOException e) {
            // 无法读取时退回 Build.HARDWARE
        } finally {
            // Runs on the early return too, so the reader is closed on every path.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return Build.HARDWARE;
    }
}
