/*
 * Each printer starts its own background HandlerThread, whose looper drives a CsvFileHandler.
 * log() only builds the text line on the calling thread, then hands it to HandlerLogger for the
 * file write.
 */
package com.iflytek.common.util.log.logger;

import android.content.Context;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志落地至文件的实现类：每行一条 "时间,级别,TAG,内容"，由后台线程写入应用目录下 log/ 中的csv文件
 */

public class FileLogPrinter implements LogPrinter {

    /**
     * Indexed by Android log priority, from 2 (VERBOSE) to 7 (ASSERT); indexes 0 and 1 give an
     * empty level.
     */
    public static final String[] LEVELS = {"", "", "VERBOSE", "DEBUG", "INFO", "WARN", "ERROR", "ASSERT"};

    @NonNull
    public final LogSink logSink;
    @Nullable
    public final String tag;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

    public FileLogPrinter(@NonNull Builder builder) {
        // Building without a context throws NullPointerException here, before any thread is
        // started.
        LogPreconditions.checkNotNull(builder.context);
        tag = builder.tag;
        HandlerThread thread = new HandlerThread("FileLogPrinter");
        thread.start();
        logSink = new HandlerLogger(new HandlerLogger.CsvFileHandler(thread.getLooper(),
                getLogFolder(builder.context), 0));
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /** 日志目录：外部应用目录不可用时使用内部目录 */
    public static String getLogFolder(@NonNull Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, hence the fallback
        // to the internal directory.
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        return new File(base, "log").getAbsolutePath();
    }

    @Override
    public void log(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        LogPreconditions.checkNotNull(message);
        // Merges tags: with tag "T", onceOnlyTag "net" gives "T-net", while "T", null or "" give
        // "T"; a null tag uses onceOnlyTag alone.
        String logTag = LogPreconditions.isEmpty(onceOnlyTag) || onceOnlyTag.equals(tag)
                ? tag : (tag == null ? onceOnlyTag : tag + "-" + onceOnlyTag);
        // A priority outside the table, such as 9, is written as its number.
        String level = priority >= 0 && priority < LEVELS.length ? LEVELS[priority] : String.valueOf(priority);
        String line;
        // SimpleDateFormat is not thread-safe, and log may be called from several threads.
        synchronized (dateFormat) {
            line = dateFormat.format(new Date());
        }
        // Newlines become spaces so each record stays on one file line.
        line += "," + level + "," + logTag + "," + message.replace('\n', ' ') + "\n";
        logSink.log(priority, logTag, line);
    }

    public static class Builder {
        @Nullable
        Context context;
        @Nullable
        String tag = "IflytekLog";

        public Builder context(@Nullable Context context) {
            this.context = context;
            return this;
        }

        public Builder tag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        @NonNull
        public FileLogPrinter build() {
            return new FileLogPrinter(this);
        }
    }
}
