/*
 * Adds an int error code and written/total progress counts to Volley's success listener.
 */
package com.iflytek.commonbiz.download.downloadrequest;

import com.android.volley.Response;

/**
 * 文件下载回调，包含错误与进度通知
 */
public interface FileDownloadCallback<T> extends Response.Listener<T> {

    void onError(int errorCode);

    void onProgress(int writtenLength, int totalLength);
}
