package com.iflytek.commonbiz.download;

/**
 * Aggregated events for a whole DownloadItemSource, as opposed to the per-item
 * DownloadTaskListener.
 */
public interface DownloadCallback {

    /**
     * 开始下载
     */
    void onStarted(DownloadItemSource itemSource, DownloadTag tag);
    /**
     * 所有item完成
     */
    void onFinished(DownloadItemSource itemSource, DownloadTag tag);

    /**
     * 进度更新
     * @param itemSource 下载的所有Item
     * @param loaded 已下载的总大小
     * @param total 总大小
     * @param tag 下载的额外信息
     */
    void onProgress(DownloadItemSource itemSource, long loaded, long total, DownloadTag tag);
    /**
     * Reported for a failing item. DownloadManager then cancels every task of the source and drops
     * its callback.
     */
    void onError4(DownloadItemSource itemSource, int err, DownloadTag tag);

}
