/*
 * Helpers for URL strings: deriving a short key from the last path segment, stripping an extension
 * and checking protocol prefixes.
 */
package com.iflytek.common.util;

/**
 * URL工具类<br>
 * 包括一些URL相关的操作
 */
public class UrlUtils {
	
	/**
	 * 获取URL中文件的KEY
	 * @param url
	 * @return
	 */
	public static final String getFileKey(String url){
		if(url == null || "".equalsIgnoreCase(url.trim())){
			return url;
		}
		String text = url.toLowerCase();
		int subPoint = text.lastIndexOf("/");
		// A URL ending in / has no file segment and gives null, while a blank URL is returned as
		// given.
		if(subPoint==url.length()-1) return null;
		String result = text.substring(subPoint+1);
		// The lowercased last segment goes through FileKeyGenerator, and only the last 7
		// characters of its result are kept.
		result = FileKeyGenerator.generate(result);
		int length = result.length();
		if(result == null || length<=7){
			return result;
		}
		return result.substring(length - 7);
	}
	
	/**
	 * 去掉扩展名
	 * @param url
	 * @return
	 */
	public static final String stripExtension(String url) {
		if(StringUtils2.isNotBlank(url)){
			// Check for a trailing period.
			int extensionPoint = url.lastIndexOf(".");
			// The dot must come after the last slash and not at index 0, so a/b.c/d and .hidden
			// are returned unchanged.
			if (extensionPoint > 0 && extensionPoint > url.lastIndexOf("/")) {
				// The name is everything before the period.
				url = url.substring(0, extensionPoint);
			}
		}
		return url;
	}
	
	/**
	 * 判断url是否为http开头
	 * @param url
	 * @return
	 */
	public static final boolean isHttpUrl(String url){
		if (url == null || "".equals(url.trim())) {
			return false;
		}
		if (url.trim().startsWith("http://")) {
			return true;
		}
		return false;
	}
	
	/**
	 * 判断URL是否为支持的协议.
	 * @param url
	 * @return
	 */
	public static final boolean isSupportedUrl(String url){
		if (url == null || "".equals(url.trim())) {
			return false;
		}
		url = url.trim();
		if (url.startsWith("http://") || url.startsWith("https://")
				|| url.startsWith("res://") || url.startsWith("asset://")
				|| url.startsWith("file://")) {
			return true;
		}
		return false;
	}
}
