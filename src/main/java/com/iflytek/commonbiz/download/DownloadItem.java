/*
 * Describes one file to download: where it comes from, where it is saved, its state code and its
 * progress. The constructor fills a blank id from the URL and a blank save name from the URL's
 * last path segment. updateProgress and reset set the progress, and getTotalSize falls back to the
 * subclass's default size while the real size is unknown.
 */
package com.iflytek.commonbiz.download;

import com.iflytek.common.util.StringUtils2;

import java.io.Serializable;

/**
 * 下载选项条目
 */
public abstract class DownloadItem implements Serializable {
    /**
     * 下载URL
     */
    public String mDownloadUrl;

    /**
     * 业务标识ID
     */
    public String mDownloadId;
    /**
     * 文件保存路径
     */
    public String mSavePath;
    /**
     * 文件保存名称
     */
    public String mSaveName;
    /**
     * 下载状态标记
     */
    public int mDownloadState;
    /**
     * 文件本地cache路径，用于文件存在时可以直接返回，将cache文件copy到目标地址即可，省略网络流量
     */
    public abstract String getCacheFileName();

    /**
     * 标记是否允许使用cache
     */
    private boolean mUseCache=true;

    /**
     * 在不确定文件大小的情况下，此接口的值用于下载时整体进度的评估
     */
    public abstract long getDefaultSize();
    /**
     * No separator is added, so mSavePath must end with one; for example, "/sdcard/ring/" plus
     * "a.mp3".
     */
    public String getFilePath() {
        return mSavePath + mSaveName;
    }

    public long getLoadedSize() {
        return mLoadedSize;
    }

    public long getTotalSize() {
        // A total of 0 or less means the size is not yet known, so the subclass estimate is used
        // instead.
        return mTotalSize>0?mTotalSize:getDefaultSize();
    }

    public long mLoadedSize;
    public long mTotalSize;

    public DownloadItem(String downloadId, String downloadUrl, String saveName, String savePath) {
        mDownloadUrl = downloadUrl;
        mDownloadId = downloadId;
        mSaveName = saveName;
        mSavePath = savePath;
        if(StringUtils2.isBlank(downloadId)) {
            mDownloadId = mDownloadUrl;
        }

        if(StringUtils2.isBlank(mSaveName) && mDownloadUrl != null){
            // A blank save name falls back to the last path segment of the URL, without its query
            // or fragment.
            String urlPath = mDownloadUrl.split("[?#]", 2)[0];
            // Example: a URL ending "/music/a.mp3?v=2" gives "a.mp3". With no '/' at all,
            // lastIndexOf returns -1 and the whole path is kept.
            mSaveName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
        }
    }
    public void reset(){
        mLoadedSize=0;
        mTotalSize=0;
    }

    /**
     * The total comes first, then the loaded size.
     */
    public void updateProgress(long totalSize, long loadedSize) {
        mLoadedSize = loadedSize;
        mTotalSize = totalSize;
    }

    /**
     * 标记是否允许使用cache文件，如果为true，则在cache文件不存在或copy失败的情况下才会走网络
     */
    public void setAllowUseCache(boolean useCache){
        mUseCache = useCache;
    }
    public boolean allowUseCache(){
        return mUseCache;
    }
}
