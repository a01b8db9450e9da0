/*
 * Final output target for a message, such as logcat or a Handler.
 */
package com.iflytek.common.util.log.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 日志落地的接口
 */

public interface LogSink {

    void log(int priority, @Nullable String tag, @NonNull String message);

}
