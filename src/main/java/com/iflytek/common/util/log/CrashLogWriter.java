/*
 * Each writer fixes one crash file when it is built, in the same folder FileLogPrinter uses.
 * writeException then appends the optional extra line, a device line and the stack trace to that
 * file.
 */
package com.iflytek.common.util.log;

import android.content.Context;
import android.os.Build;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.log.logger.FileLogPrinter;
import com.iflytek.common.util.log.logger.LogPreconditions;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * 把未捕获异常写入日志目录下的文件：文件名为 前缀_时间.log，内容为附加信息、设备信息和异常堆栈
 */
public class CrashLogWriter {

    public final File file;
    public final String extra;

    public CrashLogWriter(Context context, String prefix, String extra) {
        File folder = new File(FileLogPrinter.getLogFolder(context));
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // The timestamp has one-second resolution, so two writers built with the same prefix in
        // the same second get the same file, and append mode puts both reports in it.
        this.file = new File(folder, prefix + "_" + DateUtils.formatCurrent("yyyyMMddHHmmss") + ".log");
        this.extra = extra;
    }

    public void writeException(Throwable ex) {
        FileWriter writer = null;
        try {
            // Appending keeps earlier reports. An IOException is only printed, and the writer is
            // still closed in finally.
            writer = new FileWriter(file, true);
            if (!LogPreconditions.isEmpty(extra)) {
                writer.append(extra).append('\n');
            }
            writer.append(Build.MANUFACTURER).append('|').append(Build.MODEL).append("|ANDROID")
                    .append(Build.VERSION.RELEASE).append('\n');
            writer.append(LogPreconditions.getStackTraceString(ex));
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
