/*
 * Stores and reads single values in one fixed private preferences file, choosing the typed getter
 * or setter from the runtime class of the default or the value. Every write goes through
 * EditorCompat.commitEditor. It calls apply through a Method looked up once when the class loads,
 * and falls back to the synchronous commit when apply is missing or its call throws. tryListenKey
 * is built when the class loads, from DateUtils.getToday at that moment, so it stays the same for
 * the rest of the process.
 */
package com.iflytek.commonbiz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.iflytek.common.util.DateUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * SharedPreferences存取工具，优先通过反射调用apply()
 */
public class SharedPrefsHelper {
	public static final String tryListenKey = "key_try_listen" + DateUtils.getToday();

	/**
	 * 获取保存值。
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            键
	 * @param defValue
	 *            默认值。String/Integer/Boolean/Float/Long类型
	 * @return 获取的值，默认值类型不支持时为null。
	 */
	public static Object get(Context context, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences("IFLYTEK_SP",
				Context.MODE_PRIVATE);
		// A null defValue fails every instanceof check and also returns null, with nothing read.
		if (defValue instanceof String) {
			return sp.getString(key, (String) defValue);
		} else if (defValue instanceof Integer) {
			return sp.getInt(key, (Integer) defValue);
		} else if (defValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defValue);
		} else if (defValue instanceof Float) {
			return sp.getFloat(key, (Float) defValue);
		} else if (defValue instanceof Long) {
			return sp.getLong(key, (Long) defValue);
		}
		return null;
	}

	/**
	 * Unlike get, the cast to Long is unconditional: a non-Long default throws ClassCastException,
	 * and a null one throws NullPointerException when getLong unboxes it.
	 */
	public static Object getLong2(Context context, String key, Object defValue) {
		SharedPreferences sp = context.getSharedPreferences("IFLYTEK_SP",
				Context.MODE_PRIVATE);
		return sp.getLong(key, (Long) defValue);
	}

	/**
	 * 保存参数值，其他类型按toString()保存为字符串。
	 * 
	 * @param context
	 *            上下文
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void put(Context context, String key, Object value) {
		// A null context is ignored here, but a null value reaches value.toString() in the last
		// branch and throws.
		if (context == null) {
			return;
		}
		SharedPreferences sp = context.getSharedPreferences("IFLYTEK_SP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, value.toString());
		}

		EditorCompat.commitEditor(editor);
	}

	/**
	 * There is no context check here, and putLong unboxes value, so both must be non-null.
	 */
	public static void putLong(Context context, String key, Long value) {
		SharedPreferences sp = context.getSharedPreferences("IFLYTEK_SP",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putLong(key, value);
		EditorCompat.commitEditor(editor);
	}


	public static class EditorCompat {

		/**
		 * Resolved once when EditorCompat loads; null means Editor has no apply method.
		 */
		public static final Method applyMethod = findApplyMethod();

		/**
		 * The three reflective exceptions are swallowed and control falls through to commit(), so
		 * a failed apply still gets a synchronous write attempt.
		 */
		public static void commitEditor(SharedPreferences.Editor editor) {
			try {
				if (null != applyMethod) {
					applyMethod.invoke(editor);
					return;
				}
			} catch (IllegalArgumentException e) {
				// ignore
			} catch (IllegalAccessException e) {
				// ignore
			} catch (InvocationTargetException e) {
				// ignore
			}
			editor.commit();
		}

		public static Method findApplyMethod() {
			try {
				Class<SharedPreferences.Editor> cls = SharedPreferences.Editor.class;
				return cls.getMethod("apply");
			} catch (NoSuchMethodException unused) {
				return null;
			}
		}
	}
}
