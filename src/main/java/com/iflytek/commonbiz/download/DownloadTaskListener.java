package com.iflytek.commonbiz.download;

/**
 * Item下载进度等信息的回调接口
 */
public interface DownloadTaskListener {
    /**
     * 下载的进度回调
     *
     * @param itemSource   下载的所有Item
     * @param item  　下载的Item 对象
     * @param tag      下载的额外信息
     */
    void onProgress(DownloadItemSource itemSource, DownloadItem item, DownloadTag tag);
    /**
     * 下载出错回调
     *
     * @param itemSource 下载的所有Item
     * @param item      下载的Item 对象
     * @param err       错误码
     * @param tag       下载的额外信息
     */
    void onError(DownloadItemSource itemSource, DownloadItem item, int err, DownloadTag tag);

    /**
     * 下载开始回调
     */
    void onStarted(DownloadItemSource itemSource, DownloadItem item, DownloadTag tag);
    
    /**
     * 单个item下载完毕
     */
    void onFinished(DownloadItemSource itemSource,DownloadItem item, DownloadTag tag);
}
