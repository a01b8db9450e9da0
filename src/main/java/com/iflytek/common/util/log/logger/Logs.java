/*
 * Static entry point over one shared Logger, a DefaultLogger by default. tag stores a per-thread
 * tag and returns the logger, so Logs.tag(t).info(m) logs under t.
 */
package com.iflytek.common.util.log.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class Logs {

    /**
     * 默认就用DefaultLogger
     */
    @NonNull
    public static Logger logger = new DefaultLogger();

    public static void addAdapter(@NonNull LogFilter adapter) {
        LogPreconditions.checkNotNull(adapter);
        logger.addAdapter(adapter);
    }

    public static Logger tag(@Nullable String tag) {
        logger.tag(tag);
        return logger;
    }
}
