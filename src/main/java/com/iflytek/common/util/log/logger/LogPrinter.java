package com.iflytek.common.util.log.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 定义打印日志的方法log()
 */

public interface LogPrinter {

    /**
     * 定义打印日志的方法log()。
     */
    void log(int priority, @Nullable String tag, @NonNull String message);
}
