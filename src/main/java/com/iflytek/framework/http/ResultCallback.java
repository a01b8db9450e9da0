package com.iflytek.framework.http;

/**
 * 通知请求返回结果回调
 */
public interface ResultCallback {
	/*errCode：0 成功，1 请求错误，2 超时*/
	void onResult(BaseHttpResult httpResult, int errCode);
}
