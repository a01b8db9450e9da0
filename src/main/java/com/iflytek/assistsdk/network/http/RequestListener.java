package com.iflytek.assistsdk.network.http;

/**
 * 请求监听器
 */
public interface RequestListener {
    /**
     * 数据返回
     */
    void onSuccess(HttpRequest hr, byte[] data);

    /**
     * 错误返回
     */
    void onError(HttpRequest hr, int error);
}
