package com.iflytek.common.util;

import android.text.TextUtils;

/**
 * 描述：用于空字符判断等的字符串工具类
 * <p>
 */
public class StringUtils2 {

	/**
	 * <p>Checks if a CharSequence is whitespace, empty ("") or null.</p>
	 *
	 * <pre>
	 * StringUtils2.isBlank(null)      = true
	 * StringUtils2.isBlank("")        = true
	 * StringUtils2.isBlank(" ")       = true
	 * StringUtils2.isBlank("bob")     = false
	 * StringUtils2.isBlank("  bob  ") = false
	 * </pre>
	 *
	 * @param str  the CharSequence to check, may be null
	 * @return <code>true</code> if the CharSequence is null, empty or whitespace
	 */
	public static final boolean isBlank(CharSequence str) {
		return TextUtils.isEmpty(str) || TextUtils.isEmpty(str.toString().trim());
	}

	/**
	 * <p>Checks if a CharSequence is not empty (""), not null and not whitespace only.</p>
	 *
	 * <pre>
	 * StringUtils2.isNotBlank(null)      = false
	 * StringUtils2.isNotBlank("")        = false
	 * StringUtils2.isNotBlank(" ")       = false
	 * StringUtils2.isNotBlank("bob")     = true
	 * StringUtils2.isNotBlank("  bob  ") = true
	 * </pre>
	 *
	 * @param str  the CharSequence to check, may be null
	 * @return <code>true</code> if the CharSequence is
	 *  not empty and not null and not whitespace
	 */
	public static final boolean isNotBlank(CharSequence str) {
		return !isBlank(str);
	}

	public static boolean isSameText(String one, String other) {
		if (StringUtils2.isBlank(one) && StringUtils2.isBlank(other)) {
			return true;
		}
		if (StringUtils2.isNotBlank(one) && StringUtils2.isNotBlank(other)) {
			if (one.equals(other)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据宽度截取字符串
	 * @param text 目标字符串
	 * @param width 截取的宽度(中文字符计为1，其他字符计为半个)
	 * @return 截取后的字符串，text为空或width小于1时返回空字符串
	 */
	public static String truncateByWidth(String text, int width){
		if (isBlank(text)||width<1) return "";
		int textLen = TextLengthUtils.chineseLength(text);
		if (textLen<=width){
			return text;
		}
		int index = width+1;
		String result = text.substring(0, index);
		int strLen = TextLengthUtils.chineseLength(result);
		while (strLen<=width){
			index++;
			result = text.substring(0, index);
			strLen =  TextLengthUtils.chineseLength(result);
		}
		if (strLen>width){
			result = result.substring(0, result.length()-1);
		}
		return result;
	}
}
