/*
 * Carries either reply data or an error code from HttpRequest to ResponseDelivery.
 */
package com.iflytek.assistsdk.network.http;

/**
 * 网络返回结果
 */
public class Response {
    /**
     * 返回的网络结果
     */
    public byte[] data;
    /**
     * 返回错误码
     */
    public int errorCode;

    public Response(int errorCode) {
        this.data = null;
        this.errorCode = errorCode;
    }

    public Response(byte[] data) {
        this.data = data;
        this.errorCode = 0;
    }

    public static Response ofError(int errorCode) {
        return new Response(errorCode);
    }

    public static Response ofData(byte[] data) {
        return new Response(data);
    }

    /**
     * 查看网络结果是否返回成功
     */
    public boolean isSuccess() {
        // Success means code 0, so ofError(0) would read as a success; the codes used here are
        // negative.
        return errorCode == 0;
    }
}
