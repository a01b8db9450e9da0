package com.iflytek.commonbiz.download.downloadrequest;

/**
 * 文件过大监听
 */
public interface FileTooLongListener {

    /**
     * 文件过大  尝试分片下载
     * @param url
     * @param filePath
     * @param totalLength
     */
    void onFileTooLong(String url, String filePath, long totalLength);
}
