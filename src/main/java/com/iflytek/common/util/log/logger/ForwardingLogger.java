/*
 * Adapter base class that passes every message unchanged to a wrapped LogPrinter. Subclasses
 * supply only isLoggable, which DefaultLogger checks before calling log. LogUtil uses it for
 * logcat output.
 */
package com.iflytek.common.util.log.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/***
 * 实现LogFilter接口，并把log()方法委派到另外的LogPrinter中。
 * 子类定义是否允许打印日志的条件。
 *
 */

public abstract class ForwardingLogger implements LogFilter {
    @NonNull
    public final LogPrinter logger;

    public ForwardingLogger(@NonNull LogPrinter logger) {
        LogPreconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        this.logger.log(priority, tag, message);
    }
}
