/*
 * Collects device serial numbers from several sources: reflective Build.getSerial, the
 * Build.SERIAL field, the USB serial file, /proc/cpuinfo and an MMC card id read through a shell.
 * getSerial tries the first three in order, moving on when a source gives nothing. The file and
 * reflection readers swallow failures and return null.
 */
package com.iflytek.assistsdk.utils.System;

import android.annotation.SuppressLint;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.assistsdk.utils.StringUtils2;
import com.iflytek.assistsdk.utils.io.IoUtils;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.LineNumberReader;
import java.lang.reflect.Method;

/**
 * 获取设备序列号相关类，通过Build、系统文件或shell命令获取；
 */
public final class SerialUtils {

    /**
     * 通过shell cat文件获取mmc序列号;
     */
    public synchronized static String getSerialFromShell() {
        String command = "cat /sys/class/mmc_host/mmc*/mmc*:*/cid";
        // The wildcards need a shell to expand them, hence running through sh -c.
        String serial = ShellUtils.execute("sh", "-c", command);
        // execute ends every line with '\n', so any non-empty output enters here and yields its
        // first non-blank trimmed line.
        if (serial != null && serial.contains("\n")) {
            // 有些手机可能读到多行数据，这里暂时取有数据的第一行.
            String[] lines = serial.split("\n");
            for (String line : lines) {
                String s = line.trim();
                if (!TextUtils.isEmpty(s)) {
                    return s;
                }
            }
        }
        // Reached with null on failure, "" for empty output, or the raw text when every line is
        // blank.
        return serial;
    }

    /**
     * 获取cpu内核提供的serial号
     *
     * @return
     */
    public synchronized static String getSerialFromCpuInfo() {
        String serial = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/proc/cpuinfo");
            br = new BufferedReader(fr, 8 * 1024);
            LineNumberReader lnr = new LineNumberReader(br);
            // At most 99 lines are read; the first containing "Serial" ends the search.
            for (int i = 1; i < 100; i++) {
                String str = lnr.readLine();
                if (str == null) {
                    break;
                }

                if (str.contains("Serial")) {
                    // Takes the trimmed text after the first colon, e.g. "Serial : abc" gives
                    // "abc"; with no colon indexOf gives -1, so the whole trimmed line is used.
                    serial = str.substring(str.indexOf(":") + 1, str.length()).trim();
                    break;
                }
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(fr);
        }
        return serial;
    }


    /**
     * 获取设备SERIAL
     */
    public synchronized static String getSerial() {
        String serial = "";
        // N_MR1 is API 25, so reflective getSerial is tried only on API 26 and above.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            serial = getSerialFromBuild();
        }
        // isBlank here but isEmpty below: a whitespace-only Build.SERIAL is kept and skips the USB
        // file.
        if (StringUtils2.isBlank(serial)) {
            try {
                serial = Build.SERIAL;
            } catch (Throwable e) {
            }
        }
        if (TextUtils.isEmpty(serial)) {
            serial = getSerialFromUsbFile();
        }
        return serial;
    }

    /**
     * 通过反射调用Build.getSerial获取序列号
     *
     * @return serial
     */
    public static String getSerialFromBuild() {
        String serial = null;
        try {
            @SuppressLint("PrivateApi") Class<?> param = Class.forName("android.os.Build");
            Method getString = param.getMethod("getSerial");
            // A null receiver invokes the static method; any failure, including an exception
            // thrown by getSerial itself, leaves serial null.
            Object object = getString.invoke(null);
            serial = (String) object;
        } catch (Throwable e) {
            // ignore
        }
        return serial;
    }

    /**
     * 获取Android文件信息中的Serial号
     *
     * @return Serial号
     */
    public static String getSerialFromUsbFile() {
        String usbSerial = null;
        FileReader fr = null;
        BufferedReader br = null;
        try {
            fr = new FileReader("/sys/class/android_usb/android0/iSerial");
            br = new BufferedReader(fr, 8 * 1024);
            LineNumberReader lnr = new LineNumberReader(br);
            String str = lnr.readLine();
            if (str != null) {
                usbSerial = str.trim();
            }
        } catch (Throwable e) {
            // ignore
        } finally {
            IoUtils.closeQuietly(br, fr);
        }
        return usbSerial;
    }
}
