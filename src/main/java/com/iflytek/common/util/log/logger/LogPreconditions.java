/*
 * Static helpers shared by the log classes: a null check that returns its argument for inline use,
 * an emptiness test that treats null as empty, and conversions of throwables and arbitrary
 * objects, arrays included, into printable strings.
 */
package com.iflytek.common.util.log.logger;

import androidx.annotation.Nullable;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Arrays;

/**
 * 日志模块内部使用的参数检查与字符串转换方法
 */

public final class LogPreconditions {

    private LogPreconditions() {
    }

    public static <T> T checkNotNull(@Nullable T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    /**
     * 异常的堆栈信息
     */
    public static String getStackTraceString(@Nullable Throwable tr) {
        // A null throwable gives an empty string, so callers can append the result without
        // checking.
        if (tr == null) {
            return "";
        }
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // printStackTrace also writes the cause chain and any suppressed exceptions.
        tr.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }

    /**
     * 对象转为可打印的字符串，数组逐项展开
     */
    public static String toString(@Nullable Object object) {
        if (object == null) {
            return "null";
        }
        if (!object.getClass().isArray()) {
            return object.toString();
        }
        // Each primitive array type needs its own Arrays.toString overload because it is not an
        // Object[]; for example, int[]{1, 2} gives "[1, 2]".
        if (object instanceof boolean[]) return Arrays.toString((boolean[]) object);
        if (object instanceof byte[]) return Arrays.toString((byte[]) object);
        if (object instanceof char[]) return Arrays.toString((char[]) object);
        if (object instanceof short[]) return Arrays.toString((short[]) object);
        if (object instanceof int[]) return Arrays.toString((int[]) object);
        if (object instanceof long[]) return Arrays.toString((long[]) object);
        if (object instanceof float[]) return Arrays.toString((float[]) object);
        if (object instanceof double[]) return Arrays.toString((double[]) object);
        // deepToString also expands nested arrays, so {new int[]{1}, "a"} gives "[[1], a]".
        return Arrays.deepToString((Object[]) object);
    }
}
