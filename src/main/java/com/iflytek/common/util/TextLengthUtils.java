/*
 * Measures display length by counting characters that match a single-character pattern as 1 and
 * every other character as half, rounded up. chineseLength and doubleByteLength supply the pattern
 * to countMatches.
 */
package com.iflytek.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 描述：字符串长度工具类
 * <p>
 */
public class TextLengthUtils {

	/**
	 * 计算字符串长度：匹配regex的字符计为1，其余字符计为半个（向上取整）
	 * @param content 需要计算的内容
	 * @param regex 正则表达式
	 * @return 计算出的长度；content为null时返回0，regex为null时返回字符串长度
	 */
	public static final int countMatches(String content, String regex)
	{
		if (content == null) return 0;
		if (regex==null) return content.length();
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(content);
		int baseLen=0;
		while(matcher.find()){
			baseLen+=1;
		}
		int enableLen = content.length()-baseLen;//未匹配的字符个数
		// Example: 中文ab c has 2 matches and 3 other characters, so 3 halves round up to 2 and the
		// total is 4.
		int pendingLen = enableLen%2==0?enableLen/2:(enableLen+1)/2;//未匹配字符按半个计算，向上取整
		return baseLen+pendingLen;
	}

	/**
	 * 中文字符长度
	 * @param content
	 * @return 中文字符计为1、其他字符计为半个的长度
	 */
	public static final int chineseLength(String content){
		String regex = "[\\u4e00-\\u9fa5]";
		return countMatches(content, regex);
	}

	/**
	 * 双字节字符长度(非ASCII字符)
	 * @return 双字节字符计为1、其他字符计为半个的长度
	 */
	public static final int doubleByteLength(String content){
		String regex = "[^\\x00-\\xff]";
		return countMatches(content, regex);
	}

}
