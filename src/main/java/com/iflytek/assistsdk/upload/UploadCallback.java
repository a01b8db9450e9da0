package com.iflytek.assistsdk.upload;

import com.iflytek.assistsdk.request.AbsRequest;

/**
 * Receives the final outcome of an asynchronous upload, paired with the request that produced it.
 */
public interface UploadCallback {

    /**
     * 异步执行后，被调用，返回最终结果。
     *
     * @param r
     * @param result
     */
    void onUploadResult(AbsRequest r, UploadResult result);
}
