/*
 * Carries the outcome passed to UploadCallback.onUploadResult: a success flag fixed at
 * construction and an untyped payload that setData may attach later.
 */
package com.iflytek.assistsdk.upload;

public class UploadResult {
    public boolean success;

    public Object data;

    public UploadResult(boolean success, String code, String msg) {
        this.success = success;
    }

    /**
     * 返回请求结果
     *
     * @return
     */
    public boolean isSuccess() {
        return this.success;
    }

    /**
     * 填充服务结果数据
     *
     * @param data
     */
    public void setData(Object data) {
        this.data = data;
    }
}
