/*
 * Plain DownloadItem that passes its four values straight to the base class and fixes the default
 * size and cache name.
 */
package com.iflytek.commonbiz.download.baseitem;

import com.iflytek.commonbiz.download.DownloadItem;

public class SimpleDownloadItem extends DownloadItem {
    public SimpleDownloadItem(String url,String cacheDir, String fileName,String savePath) {
        super(url,cacheDir,fileName,savePath);
    }

    @Override
    public long getDefaultSize() {
        // 500 * 1024 = 512000 bytes.
        return 500*1024;
    }

    @Override
    public String getCacheFileName() {
        return null;
    }
}
