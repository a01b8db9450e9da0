/*
 * Default Logger. Each log call takes the pending per-thread tag, formats the message and folds in
 * any throwable. It then offers the text to every adapter in the order they were added, and each
 * adapter decides through isLoggable whether to print it. Logging and addAdapter lock the same
 * instance, so an adapter added during a log call waits for that call to finish.
 */
package com.iflytek.common.util.log.logger;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 默认配置下，打印日志信息的类
 */

public class DefaultLogger implements Logger {

    /**
     * A tag set by tag() stays with the calling thread until that thread's next log call uses it.
     * So a tag applies to one message only, and other threads never see it.
     */
    public final ThreadLocal<String> tagHolder;
    /**
     * 默认List长度为0
     */
    public final List<LogFilter> adapters;

    public DefaultLogger() {
        tagHolder = new ThreadLocal<>();
        adapters = new ArrayList<>();
    }

    @Override
    public void info(@NonNull String message, @Nullable Object... args) {
        this.logInternal(Log.INFO, null, message, args);
    }

    @Override
    public void debug(@Nullable Object object) {
        this.logInternal(Log.DEBUG, null, LogPreconditions.toString(object));
    }

    @Override
    public Logger tag(String tag) {
        // A null tag keeps any earlier pending tag for the next message.
        if (tag != null) {
            this.tagHolder.set(tag);
        }
        return this;
    }

    @Override
    public void verbose(@NonNull String message, @Nullable Object... args) {
        this.logInternal(Log.VERBOSE, null, message, args);
    }

    @Override
    public void warn(@NonNull String message, @Nullable Object... args) {
        this.logInternal(Log.WARN, null, message, args);
    }

    @Override
    public void error(@NonNull String message, @Nullable Object... args) {
        this.errorWithThrowable((Throwable) null, message, args);
    }

    @Override
    public void addAdapter(@NonNull LogFilter adapter) {
        LogPreconditions.checkNotNull(adapter);
        synchronized (this) {
            this.adapters.add(adapter);
        }
    }

    @NonNull
    public final String format(@NonNull String message, @Nullable Object... args) {
        // The message is formatted only when args are given: ("id=%d", 5) gives "id=5", while with
        // no args the message is used unchanged.
        return args != null && args.length != 0 ? String.format(message, args) : message;
    }

    public void errorWithThrowable(@Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        this.logInternal(Log.ERROR, throwable, message, args);
    }

    @Nullable
    public final String takeTag() {
        String tag = this.tagHolder.get();
        if (tag != null) {
            // The tag is removed here, so the next call made without tag() logs with a null tag.
            this.tagHolder.remove();
            return tag;
        }
        return null;
    }

    public synchronized void printLog(int priority, @Nullable String tag, @Nullable String message, @Nullable Throwable throwable) {
        // Text plus a throwable gives "message : trace", a throwable alone gives just the trace,
        // and an empty or null result is replaced by a fixed placeholder.
        if (throwable != null && message != null) {
            message = message + " : " + LogPreconditions.getStackTraceString(throwable);
        }

        if (throwable != null && message == null) {
            message = LogPreconditions.getStackTraceString(throwable);
        }

        if (LogPreconditions.isEmpty(message)) {
            message = "Empty/NULL log message";
        }

        Iterator<LogFilter> iterator = this.adapters.iterator();

        while (true) {
            while (iterator.hasNext()) {
                LogFilter adapter = iterator.next();
                if (adapter.isLoggable(priority, tag)) {
                    adapter.log(priority, tag, message);
                }
            }

            return;
        }
    }

    /**
     * 日志打印类。
     * 其中打印的时机（日志等级），已经由priority（优先级）参数指定
     *
     * @param priority  打印优先级
     * @param throwable 异常信息
     * @param message   信息
     * @param args      逗号分隔的格式化参数
     */
    public final synchronized void logInternal(int priority, @Nullable Throwable throwable, @NonNull String message, @Nullable Object... args) {
        LogPreconditions.checkNotNull(message);
        // The tag is taken before formatting, so it is cleared even if String.format throws on a
        // bad pattern.
        String tag = this.takeTag();
        message = this.format(message, args);
        this.printLog(priority, tag, message, throwable);
    }
}
