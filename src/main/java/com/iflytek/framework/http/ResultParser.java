package com.iflytek.framework.http;

import java.util.Map;

/**
 * 网络结果解析器，用于解析处理请求返回的数据结果
 */
public interface ResultParser<T> {
	/**
	 * @param statusCode 请求返回的状态码
	 * @param totalTime  请求返回耗时
	 * @param content    请求返回的数据结果
	 * @param headers    请求返回的头信息映射表
	 * @return 解析后的结果
	 */
	T parseResult(HttpRequest request, int statusCode, long totalTime, byte[] content, Map<String, String> headers);
}
