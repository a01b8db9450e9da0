/*
 * Supplies the group of items that one download call handles together.
 */
package com.iflytek.commonbiz.download;

import java.util.List;

/**
 * 下载资源
 */
public interface DownloadItemSource {
    List<DownloadItem> getItems();

}
