package com.iflytek.commonbiz.download;

/**
 * 备用标记，用于针对每一次的下载操作绑定额外的信息
 *
 */
public abstract class DownloadTag {
}
