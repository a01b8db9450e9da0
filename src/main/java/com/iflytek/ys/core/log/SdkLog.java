/*
 * Writes Android log lines with a global tag prefix, gated by a master switch and three per-level
 * flags that setLevel sets from a LogLevel. debug, info and error go through printLog, which
 * splits messages longer than MAX_LOG_SIZE into indexed pieces between separator lines and passes
 * each printed line to writeToFile. The Throwable variants call android.util.Log directly, with no
 * splitting and no file output. Nothing is printed until setEnabled(true), because enabled starts
 * false.
 */
package com.iflytek.ys.core.log;

import android.os.Process;

import com.iflytek.ys.core.util.common.DateTimeUtils;
import com.iflytek.ys.core.util.common.StringUtils;

public class SdkLog {
    public static boolean enabled;
    public static boolean debugEnabled;
    public static boolean infoEnabled;
    public static boolean errorEnabled;

    private static boolean fileLogging;

    private static String processName;

    //a longer log will be split and printed
    private static final int MAX_LOG_SIZE = 2000;

    private interface LogPrinter {
        int print(String tag, String msg);
    }

    private static LogPrinter debugPrinter;
    private static LogPrinter infoPrinter;
    private static LogPrinter errorPrinter;

    private static LogFileWriter fileWriter;

    static {
        // Turns all three level flags on; whether anything is output still depends on enabled.
        setLevel(LogLevel.VERBOSE);

        debugPrinter = new LogPrinter() {
            @Override
            public int print(String tag, String msg) {
                return android.util.Log.d(tag, msg);
            }
        };

        infoPrinter = new LogPrinter() {
            @Override
            public int print(String tag, String msg) {
                return android.util.Log.i(tag, msg);
            }
        };

        errorPrinter = new LogPrinter() {
            @Override
            public int print(String tag, String msg) {
                return android.util.Log.e(tag, msg);
            }
        };

    }

    /**
     * Returns the value of the last android.util.Log call made, or 0 when the level is disabled.
     */
    public static int debug(String tag, String msg) {
        if (enabled && debugEnabled) {
            return printLog(SdkLog.getTagPrefix() + tag, msg, debugPrinter, "D", true);
        }

        return 0;
    }

    public static int debugThrowable(String tag, String msg, Throwable tr) {
        if (enabled && debugEnabled) {
            return android.util.Log.d(SdkLog.getTagPrefix() + tag, msg, tr);
        }

        return 0;
    }

    public static int error(String tag, String msg) {
        if (enabled && errorEnabled) {
            return printLog(SdkLog.getTagPrefix() + tag, msg, errorPrinter, "E", true);
        }
        return 0;
    }

    public static int errorThrowable(String tag, String msg, Throwable tr) {
        if (enabled && errorEnabled) {
            return android.util.Log.e(SdkLog.getTagPrefix() + tag, msg, tr);
        }

        return 0;
    }

    public static int info(String tag, String msg) {
        if (enabled && infoEnabled) {
            return printLog(SdkLog.getTagPrefix() + tag, msg, infoPrinter, "I", true);
        }
        return 0;
    }

    /**
     * 启用或禁用日志，true表示启用，禁用时不会输出任何日志.
     *
     * @param value true为启用，false为禁用
     */
    public static void setEnabled(boolean value) {
        enabled = value;
    }

    /**
     * 设置日志级别，设置后，低于该级别的的日志将不会被输出.<br>
     * 默认为全部输出
     *
     */
    public static void setLevel(LogLevel level) {
        // A null level leaves the flags unchanged.
        if (null == level) {
            return;
        }

        // WARN and ERROR set the same flags because there is no warn flag; VERBOSE falls to the
        // default branch and enables all three.
        switch (level) {
            case DEBUG: {
                debugEnabled = true;
                infoEnabled = true;
                errorEnabled = true;
                break;
            }
            case INFO: {
                debugEnabled = false;
                infoEnabled = true;
                errorEnabled = true;
                break;
            }
            case WARN: {
                debugEnabled = false;
                infoEnabled = false;
                errorEnabled = true;
                break;
            }
            case ERROR: {
                debugEnabled = false;
                infoEnabled = false;
                errorEnabled = true;
                break;
            }
            case NONE: {
                debugEnabled = false;
                infoEnabled = false;
                errorEnabled = false;
                break;
            }
            default: {
                debugEnabled = true;
                infoEnabled = true;
                errorEnabled = true;
            }
        }
    }

    private static String tagPrefix = "SDK_";

    /**
     * Only the first non-empty prefix takes effect: once tagPrefix differs from SDK_, later calls
     * are ignored.
     */
    public static void setTagPrefix(String prefix) {
        if (null != prefix && prefix.length() > 0 && "SDK_".equals(tagPrefix)) {
            tagPrefix = prefix;
        }
    }

    public static String getTagPrefix() {
        return tagPrefix;
    }

    /**
     * Returns what the final print returned, which for a long message is the trailing separator
     * line's result.
     */
    private static int printLog(String tag, String msg, LogPrinter printer, String level, boolean splitLongLog) {
        int rs;
        // Boundary example: a message of exactly 2000 characters prints as one line, while 2001
        // characters takes the long path with separators around it. An empty message also prints
        // as one line.
        if (StringUtils.isEmpty(msg) || msg.length() <= MAX_LOG_SIZE) {
            rs = printer.print(tag, msg);
            writeToFile(level, tag, msg);
        } else {

            String startInfo = "+++++++++++long log start++++++++++++";
            //output separator in front of long log
            printer.print(tag, startInfo);
            writeToFile(level, tag, startInfo);
            // Each piece is printed as index=i followed by its text, so the pieces can be read
            // back in order; every caller in this class passes true.
            if (splitLongLog) {//split long log
                try {
                    String[] logs = StringUtils.splitByLength(msg, MAX_LOG_SIZE);
                    if (null != logs) {
                        for (int i = 0; i < logs.length; i++) {
                            String content = "index=" + i + "  " + logs[i];
                            printer.print(tag, content);
                            writeToFile(level, tag, content);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String errorMsg = "Logging splitLog ErrorMessage:" + e.getMessage();
                    error(tag, errorMsg);
                    writeToFile("E", tag, errorMsg);
                }
                startInfo = "+++++++++++long log end++++++++++++";
            } else {
                printer.print(tag, msg);
                writeToFile(level, tag, msg);
            }
            //output separator after long log
            rs = printer.print(tag, startInfo);
            writeToFile(level, tag, startInfo);
        }
        return rs;
    }

    /**
     * Builds a line of time, pid-tid, process name, level/tag and message, but writes it only when
     * fileLogging is on and a fileWriter is set.
     */
    private static void writeToFile(String level, String tag, String msg) {
        String time = DateTimeUtils.formatMillis(System.currentTimeMillis(), "");
        int pid = Process.myPid();
        long tid = Thread.currentThread().getId();
        StringBuilder builder = new StringBuilder();
        builder.append(time).append(" ").append(pid).append("-").append(tid).append(" ").append(processName)
                .append(" ").append(level).append("/").append(tag).append(": ").append(msg).append("\n");
        if (fileLogging && null != fileWriter) {
            fileWriter.write(builder.toString());
        }
    }
}
