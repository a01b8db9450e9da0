/*
 * Named log levels with integer codes, from 0 for VERBOSE up to 4 for ERROR, and -1 for NONE.
 */
package com.iflytek.ys.core.log;

/**
 * 配置日志级别.
 * <ul>
 * <li>VERBOSE: 详细日志，等级最低。</li>
 * <li>DEBUG: 调试日志。</li>
 * <li>INFO: 流程日志。</li>
 * <li>WARN: 警告日志。</li>
 * <li>ERROR: 错误日志。</li>
 * <li>NONE: 关闭全部日志。</li>
 * </ul>
 */
public enum LogLevel {
    /**
     * 日志最详细
     */
    VERBOSE(0),
    /**
     * 调试日志
     */
    DEBUG(1),
    /**
     * 流程日志
     */
    INFO(2),
    /**
     * 警告日志
     */
    WARN(3),
    /**
     * 错误日志
     */
    ERROR(4),

    /**
     * 关闭全部日志
     */
    NONE(-1);

    private int mValue;

    private LogLevel(int value) {
        mValue = value;
    }

    public int getValue() {
        return mValue;
    }

    /**
     * Maps a code back to its level by comparing each constant in turn. Any code without a match,
     * such as 7, gives VERBOSE, while -1 gives NONE.
     */
    public static LogLevel parse(int level) {
        if (VERBOSE.mValue == level) {
            return VERBOSE;
        } else if (DEBUG.mValue == level) {
            return DEBUG;
        } else if (INFO.mValue == level) {
            return INFO;
        } else if (WARN.mValue == level) {
            return WARN;
        } else if (ERROR.mValue == level) {
            return ERROR;
        } else if (NONE.mValue == level) {
            return NONE;
        }
        return VERBOSE;
    }

    @Override
    public String toString() {
        // Prints only the code, for example LogLevel{mValue=2} for INFO.
        return "LogLevel{" +
                "mValue=" + mValue +
                '}';
    }
}
