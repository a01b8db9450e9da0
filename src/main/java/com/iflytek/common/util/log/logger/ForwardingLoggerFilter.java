/*
 * Same forwarding adapter as ForwardingLogger: log passes messages unchanged to the wrapped
 * LogPrinter, and subclasses decide isLoggable. LogUtil uses it for file output.
 */
package com.iflytek.common.util.log.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ForwardingLoggerFilter implements LogFilter {
    @NonNull
    public final LogPrinter logger;

    public ForwardingLoggerFilter(@NonNull LogPrinter logger) {
        LogPreconditions.checkNotNull(logger);
        this.logger = logger;
    }

    @Override
    public void log(int priority, @Nullable String tag, @NonNull String message) {
        this.logger.log(priority, tag, message);
    }
}
