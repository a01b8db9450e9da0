/*
 * Builds each entry as an optional thread line, then up to methodCount caller frames, then the
 * message, and passes it with a merged tag to the configured LogSink (Logcat by default). The
 * caller frames are found by skipping past the log package's own frames on the current stack,
 * shifted by methodOffset.
 */
package com.iflytek.common.util.log.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 日志格式配置：是否带线程信息、带几行调用栈，并把格式化后的日志交给LogSink落地
 */

public class LogFormatConfig implements LogPrinter {

    public final boolean showThreadInfo;
    public final int methodCount;
    public final int methodOffset;
    @NonNull
    public final LogSink logSink;
    @Nullable
    public final String tag;

    public LogFormatConfig(@NonNull Builder builder) {
        LogPreconditions.checkNotNull(builder);
        showThreadInfo = builder.showThreadInfo;
        methodCount = builder.methodCount;
        methodOffset = builder.methodOffset;
        logSink = builder.logSink != null ? builder.logSink : new LogcatSink();
        tag = builder.tag;
    }

    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public void log(int priority, @Nullable String onceOnlyTag, @NonNull String message) {
        LogPreconditions.checkNotNull(message);
        StringBuilder sb = new StringBuilder();
        if (showThreadInfo) {
            sb.append("Thread: ").append(Thread.currentThread().getName()).append('\n');
        }
        if (methodCount > 0) {
            StackTraceElement[] trace = Thread.currentThread().getStackTrace();
            // Example: with the defaults (count 2, offset 0) and firstCallerIndex 4, frames 4 and
            // 5 are printed. The loop also stops at the end of the stack, so a short stack prints
            // fewer lines.
            int start = firstCallerIndex(trace) + methodOffset;
            for (int i = start; i < trace.length && i < start + methodCount; i++) {
                StackTraceElement e = trace[i];
                sb.append(e.getClassName()).append('.').append(e.getMethodName())
                        .append(" (").append(e.getFileName()).append(':').append(e.getLineNumber()).append(")\n");
            }
        }
        sb.append(message);
        logSink.log(priority, formatTag(onceOnlyTag), sb.toString());
    }

    /** 跳过日志模块自身的栈帧，返回调用者所在的下标 */
    private static int firstCallerIndex(StackTraceElement[] trace) {
        // The match prefix is the parent of this package, so frames from any class under the
        // shared log package count as logger frames.
        String pkg = LogFormatConfig.class.getPackage().getName();
        String parent = pkg.substring(0, pkg.lastIndexOf('.'));
        boolean inLogger = false;
        // Frames before the first logger frame, such as Thread.getStackTrace itself, are skipped,
        // and the first non-logger frame after a logger frame is the caller. Example: [VMStack,
        // Thread, LogFormatConfig, a logger wrapper, an activity] returns 4.
        for (int i = 0; i < trace.length; i++) {
            boolean own = trace[i].getClassName().startsWith(parent);
            if (own) {
                inLogger = true;
            } else if (inLogger) {
                return i;
            }
        }
        // When no caller is found, the index equals the stack length, so with a non-negative
        // offset log prints no frames.
        return trace.length;
    }

    @Nullable
    private String formatTag(@Nullable String onceOnlyTag) {
        // Same merging as FileLogPrinter: tag "T" with "net" gives "T-net", and an empty or equal
        // onceOnlyTag keeps "T", which may be null.
        if (!LogPreconditions.isEmpty(onceOnlyTag) && !onceOnlyTag.equals(tag)) {
            return tag == null ? onceOnlyTag : tag + "-" + onceOnlyTag;
        }
        return tag;
    }

    public static class Builder {
        boolean showThreadInfo = true;
        int methodCount = 2;
        int methodOffset = 0;
        @Nullable
        LogSink logSink;
        @Nullable
        String tag = "IflytekLog";

        public Builder showThreadInfo(boolean val) {
            showThreadInfo = val;
            return this;
        }

        public Builder methodCount(int val) {
            methodCount = val;
            return this;
        }

        public Builder methodOffset(int val) {
            methodOffset = val;
            return this;
        }

        public Builder logSink(@Nullable LogSink val) {
            logSink = val;
            return this;
        }

        public Builder tag(@Nullable String tag) {
            this.tag = tag;
            return this;
        }

        @NonNull
        public LogFormatConfig build() {
            return new LogFormatConfig(this);
        }
    }
}
