/*
 * Adapter contract used by DefaultLogger: for each message it calls isLoggable first, and calls
 * log only when that returns true.
 */
package com.iflytek.common.util.log.logger;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 定义2个接口方法:isLoggable()和log()。
 * 其中实现当前接口的子类可通过继承ForwardingLogger或ForwardingLoggerFilter间接实现
 */

public interface LogFilter {

    /**
     * 判断某个log是否要被打印
     */
    boolean isLoggable(int priority, @Nullable String tag);

    void log(int priority, @Nullable String tag, @NonNull String message);

}
