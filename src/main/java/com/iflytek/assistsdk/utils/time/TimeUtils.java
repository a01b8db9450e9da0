/*
 * Supplies a locale and formats the current time with SimpleDateFormat.
 */
package com.iflytek.assistsdk.utils.time;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 时间相关的工具类。
 * 
 */
public final class TimeUtils {
	
	/**
	 * 获取本地化对象。
	 * 
	 * @return 本地化对象。
	 */
	public static Locale getDefaultLocale() {
		Locale locale = Locale.getDefault();
		// Falls back to Locale.CHINA if getDefault ever returns null.
		return locale == null ? Locale.CHINA : locale;
	}
	
	/**
	 * 根据传入的格式串返回当前时间的格式化字符串。格式可使用{@code SimpleDateFormat}所提供的格式样式。
	 * 
	 * @param fmt 时间格式，为null或空串时使用默认格式。
	 * @return 格式化后的字符串。
	 * @see java.text.SimpleDateFormat
	 */
	public static String formatCurrentTime(String fmt) {
		// Null or "" both switch to "yyyy-MM-dd HH:mm:ss", for example producing "2000-01-02
		// 03:04:05" style output.
		if (TextUtils.isEmpty(fmt)) {
			fmt = "yyyy-MM-dd HH:mm:ss";
		}
		// A new formatter is built per call, so no formatter instance is shared between threads.
		return new SimpleDateFormat(fmt, getDefaultLocale()).format(System.currentTimeMillis());
	}
}
