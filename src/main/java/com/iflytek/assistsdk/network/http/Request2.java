/*
 * Base for requests: holds a cancel flag that ResponseDelivery checks before calling onSuccess or
 * onError with the result.
 */
package com.iflytek.assistsdk.network.http;

/**
 * 请求抽象类，其它请求可以继承该类，重写处理结果时的相关方法
 */
public abstract class Request2 {

    /**
     * 请求是否取消
     */
    public boolean canceled = false;

    /**
     * 查看请求是否取消
     */
    public boolean isCanceled() {
        return canceled;
    }

    /**
     * 错误返回
     */
    public abstract void onError(int error);

    /**
     * 数据返回
     */
    public abstract void onSuccess(byte[] data);
}
