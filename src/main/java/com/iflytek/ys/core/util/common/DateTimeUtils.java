/*
 * Formats millisecond timestamps, Date objects and the current time as strings with
 * SimpleDateFormat, defaulting to the pattern yyyy-MM-dd HH:mm:ss when the pattern is empty. The
 * locale always comes from getPreferredLocale, which prefers the first China, Taiwan, US or UK
 * locale among the available ones over the device default.
 */
package com.iflytek.ys.core.util.common;

import android.text.TextUtils;

import com.iflytek.ys.core.log.SdkLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期处理工具类
 */
public final class DateTimeUtils {

    /**
     * 将时间戳转化为格式化字符串
     *
     * @param utcTime 时间戳
     * @param fmt     格式化字符串
     * @return String
     */
    public static String formatMillis(long utcTime, String fmt) {
        return formatDate(new Date(utcTime), fmt);
    }

    /**
     * 将Date类型转化为字符串
     *
     * @param d   Date对象
     * @param fmt 格式化字符串
     * @return String
     */
    public static String formatDate(Date d, String fmt) {
        // The default pattern is applied before the null check, so a null date still returns an
        // empty string; an invalid pattern makes SimpleDateFormat throw, which is logged and also
        // gives an empty string.
        if (StringUtils.isEmpty(fmt)) {
            fmt = "yyyy-MM-dd HH:mm:ss";
        }

        if (d == null) {
            return "";
        }

        try {
            return new SimpleDateFormat(fmt, getPreferredLocale()).format(d);
        } catch (Exception e) {
            SdkLog.errorThrowable("DateTimeUtils", "fmtDateToStr() error happened", e);
            return "";
        }
    }

    /**
     * 获取Locale对象
     *
     * @return Locale
     */
    public static Locale getPreferredLocale() {
        // Returns the first of the four locales in the order the platform lists them, not by
        // preference among the four: if en_US is listed before zh_CN, en_US wins. The default
        // locale comes back only when none is present or listing throws.
        Locale activeLocale = Locale.getDefault();

        try {
            Locale supportedLocales[] = Locale.getAvailableLocales();
            if (supportedLocales != null && supportedLocales.length > 0) {
                for (int i = 0; i < supportedLocales.length; i++) {
                    if (supportedLocales[i].equals(Locale.CHINA) ||
                            supportedLocales[i].equals(Locale.TAIWAN)) {
                        return supportedLocales[i];
                    } else if (supportedLocales[i].equals(Locale.US) ||
                            supportedLocales[i].equals(Locale.UK)) {
                        return supportedLocales[i];
                    }
                }
            }
        } catch (Exception e) {
            SdkLog.errorThrowable("DateTimeUtils", "", e);
        }
        return activeLocale;
    }

    /**
     * 获取当前时间
     *
     * @param fmt 格式化字符串
     * @return String
     */
    public static String formatNow(String fmt) {
        if (TextUtils.isEmpty(fmt)) {
            fmt = "yyyy-MM-dd HH:mm:ss";
        }
        // Unlike formatDate, an invalid pattern here is not caught, so the exception reaches the
        // caller; format accepts the boxed Long timestamp directly.
        SimpleDateFormat format = new SimpleDateFormat(fmt, getPreferredLocale());
        return format.format(System.currentTimeMillis());
    }

}
