package com.iflytek.framework.http;

/**
 * 请求状态变更回调监听器
 */
public interface RequestListener {
	/*请求开始处理*/
	void onRequestStart(HttpRequest request);

	/*请求正文解析完成*/
	void onRequestFinish(HttpRequest request, BaseHttpResult result, int statusCode, long totalTime);

	/*通知请求结果*/
	void onRequestDeliver(HttpRequest request, BaseHttpResult object);

	/*当网络数据获取(未解析)后回调*/
	void onRequestData(HttpRequest httpRequest, int statusCode, long totalTime);
}
