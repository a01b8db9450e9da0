package com.iflytek.common.util.log.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 日志打印工具的方法定义
 */

public interface Logger {

    /**
     * Log INFO message with optional format args
     * {@link android.util.Log#INFO}
     */
    void info(@NonNull String message, @Nullable Object... args);

    /**
     * Log DEBUG message with given object
     * {@link android.util.Log#DEBUG}
     */
    void debug(@Nullable Object object);

    /**
     * Attempt to set the tag of the log item
     * after the method call
     * return self as the {@link  Logger} instance
     */
    Logger tag(@Nullable String tag);

    /**
     * Log VERBOSE message with optional format args
     * {@link android.util.Log#VERBOSE}
     */
    void verbose(@NonNull String message, @Nullable Object... args);

    /**
     * Log WARN message with optional format args
     * {@link android.util.Log#WARN}
     */
    void warn(@NonNull String message, @Nullable Object... args);

    /**
     * Log ERROR message with optional format args
     * {@link android.util.Log#ERROR}
     */
    void error(@NonNull String message, @Nullable Object... args);

    /**
     * Add logger adapter to log output
     * if user wants to handle the log like
     * a stream then here is the place
     */
    void addAdapter(@NonNull LogFilter adapter);
}
