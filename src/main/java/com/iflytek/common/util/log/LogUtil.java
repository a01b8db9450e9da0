/*
 * Static logging facade. init adds two adapters to the shared Logs logger, one for logcat and one
 * for a file printer, and the other methods forward a tagged message to that logger. The static
 * flag enabled is checked twice: here before the tag is set, and again in each adapter's
 * isLoggable. Because isLoggable reads the flag at log time, a change to it applies at once.
 * Throwables are folded into the message text.
 */
package com.iflytek.common.util.log;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.log.logger.FileLogPrinter;
import com.iflytek.common.util.log.logger.ForwardingLogger;
import com.iflytek.common.util.log.logger.ForwardingLoggerFilter;
import com.iflytek.common.util.log.logger.LogFormatConfig;
import com.iflytek.common.util.log.logger.LogPreconditions;
import com.iflytek.common.util.log.logger.LogcatSink;
import com.iflytek.common.util.log.logger.Logs;

import java.io.File;

public class LogUtil {

    public static boolean enabled = true;
    public static String defaultTag = "IflytekLog";

    public static void init(final Context context, String defaultTAG, boolean showLog) {
        Log.i(defaultTAG, "IflytekLog init defaultTAG=" + defaultTAG + " showLog=" + showLog);

        enabled = showLog;

        //打开开关
        if (!enabled) {
            // The name is appended to getLogDir() with no separator, and only a directory at that
            // path, not a plain file, turns logging on.
            File showfile = new File(FolderMgr.getInstance().getLogDir() + "showlog");
            enabled = showfile.exists() && showfile.isDirectory();
        }

        // 日志格式配置
        LogFormatConfig.Builder configBuilder = LogFormatConfig.newBuilder();
        // Thread info and method lines are switched off, and output goes to logcat under
        // defaultTAG.
        configBuilder.showThreadInfo(false);
        configBuilder.methodCount(0);
        configBuilder.methodOffset(0);
        configBuilder.logSink(new LogcatSink());
        configBuilder.tag(defaultTAG);
        LogFormatConfig config = configBuilder.build();
        // 添加自定义控制条件
        Logs.addAdapter(new ForwardingLogger(config) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return enabled;
            }
        });


        // 文件输出类
        FileLogPrinter.Builder printerBuilder = FileLogPrinter.newBuilder();
        printerBuilder.tag(defaultTAG);
        printerBuilder.context(context);
        FileLogPrinter logPrinter = printerBuilder.build();
        // 添加自定义控制条件
        Logs.addAdapter(new ForwardingLoggerFilter(logPrinter) {
            @Override
            public boolean isLoggable(int priority, @Nullable String tag) {
                return enabled;
            }
        });

    }

    /**
     * 按日志目录下是否有 showlog 目录重新打开开关（已由 init(Context, String, boolean) 配置输出）
     */
    public static void init() {
        // Only turns logging on; if the flag is already true it stays as it is.
        if (!enabled) {
            File showfile = new File(FolderMgr.getInstance().getLogDir() + "showlog");
            enabled = showfile.exists() && showfile.isDirectory();
        }
    }

    /**
     * isEnabled, isDebug and isLoggable all report this same flag.
     */
    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isDebug() {
        return enabled;
    }

    public static boolean isLoggable() {
        return enabled;
    }

    public static void error(String tag, String message) {

        // Checking the flag before Logs.tag means no tag is left pending for the thread when
        // logging is off. With no format args, DefaultLogger skips String.format, so a '%' in the
        // message prints as it is.
        if (enabled) {
            Logs.tag(tag).error(message);
        }
    }

    public static void info(String tag, String message) {

        if (enabled) {
            Logs.tag(tag).info(message);
        }
    }

    public static void debug(String tag, String message) {

        if (enabled) {
            Logs.tag(tag).debug(message);
        }
    }

    public static void verbose(String tag, String message) {

        if (enabled) {
            Logs.tag(tag).verbose(message);
        }
    }

    public static void warn(String tag, String message) {

        if (enabled) {
            Logs.tag(tag).warn(message);
        }
    }

    public static void error(String tag, String message, Throwable tr) {
        // The stack trace is appended to the text through withThrowable, and the result then goes
        // through the same flag check.
        error(tag, withThrowable(message, tr));
    }

    public static void warn(String tag, String message, Throwable tr) {
        warn(tag, withThrowable(message, tr));
    }

    public static void info(String tag, String message, Throwable tr) {
        info(tag, withThrowable(message, tr));
    }

    public static void debug(String tag, String message, Throwable tr) {
        debug(tag, withThrowable(message, tr));
    }

    /**
     * log, d, i and e are aliases of debug, info and error.
     */
    public static void log(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message) {
        debug(tag, message);
    }

    public static void d(String tag, String message, Throwable tr) {
        debug(tag, message, tr);
    }

    public static void i(String tag, String message) {
        info(tag, message);
    }

    public static void i(String tag, String message, Throwable tr) {
        info(tag, message, tr);
    }

    public static void e(String tag, String message) {
        error(tag, message);
    }

    public static void e(String tag, String message, Throwable tr) {
        error(tag, message, tr);
    }

    public static String withThrowable(String message, Throwable tr) {
        // A null throwable leaves the message unchanged; otherwise "save failed" becomes "save
        // failed : " followed by the stack trace text.
        return tr == null ? message : message + " : " + LogPreconditions.getStackTraceString(tr);
    }
}
