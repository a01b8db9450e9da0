/*
 * Writes each message to logcat at its priority, using the tag NO_TAG when no tag is given.
 */
package com.iflytek.common.util.log.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 日志落地至控制台的实现类
 */

public class LogcatSink implements LogSink {
    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        LogPreconditions.checkNotNull(message);
        Log.println(priority, (tag == null ? "NO_TAG" : tag), message);
    }
}
