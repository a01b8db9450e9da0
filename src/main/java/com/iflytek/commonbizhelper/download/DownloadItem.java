package com.iflytek.commonbizhelper.download;

import com.iflytek.ys.core.util.common.StringUtils;

import java.io.Serializable;

/**
 * 下载项抽象类
 */
public abstract class DownloadItem implements Serializable
{
	// 下载状态
	public int mDownloadState = 0;
	
	// 产品id，可外部传入，也可不传，不传时使用下载地址
	String mDownloadId;
	// 下载地址
	String mDownloadUrl;

	// 保存的文件名，可以外部传入也可以不传，不传时使用下载地址
	String mSaveName;
	
	// 文件保存目录
	String mSavePath;
	// 总大小，当为0时使用默认值
	long mTotalSize;
	// 已经下载的大小--当前大小---可以用来计算百分比
	long mLoadedSize;
	// 是否使用缓存，默认使用缓存
	private boolean mUseCache = true;

	/**
	 * 产品id，下载Url,文件保存名,文件保存目录
	 * 
	 * @param id
	 *            产品id，为空时使用下载地址
	 * @param url
	 *            下载地址
	 * @param name
	 *            文件本地保存名，为空时使用下载地址
	 * @param path
	 *            下载文件父路径
	 */
	public DownloadItem(String id, String url, String name, String path)
	{
		mDownloadUrl = url;
		mDownloadId = id;
		mSaveName = name;
		mSavePath = path;

		// With no id or save name given, both fall back to the download URL, so items with the
		// same URL share an id.
		if (StringUtils.isEmpty(mDownloadId))
		{
			mDownloadId = mDownloadUrl;
		}

		if (StringUtils.isEmpty(mSaveName))
		{
			mSaveName = mDownloadUrl;
		}
	}

	/**
	 * 设置是否使用缓存 true 使用缓存 false 不使用缓存
	 * 
	 * @param allow
	 */
	public void setAllowUseCache(boolean allow)
	{
		mUseCache = allow;
	}

	public boolean allowUseCache()
	{
		return mUseCache;
	}

	/**
	 * 将文件路径和文件名组合成文件路径
	 * 
	 * @return 文件存放全路径
	 */
	public String getFilePath()
	{
		// Plain concatenation, so mSavePath must end with a separator, e.g. "/sdcard/dl/" +
		// "a.apk" gives "/sdcard/dl/a.apk".
		return mSavePath + mSaveName;
	}

	/**
	 * 获取总大小，用来计算下载进度 如果可以获取到总大小则用总大小，如果为0用默认大小
	 **/
	public long getTotalSize()
	{
		// Zero or negative totals (size not known yet, or after reset) report the subclass default
		// so progress can still be computed.
		if (mTotalSize <= 0)
			return getDefaultSize();
		return mTotalSize;
	}

	/**
	 * 获取已加载的大小，用来计算下载进度
	 */
	public long getLoadedSize()
	{
		return mLoadedSize;
	}

	/**
	 * 记录文件总大小以及当前下载的进度值
	 * 
	 * @param total
	 * @param loaded
	 */
	public void updateProgress(long total, long loaded)
	{
		// Stored as given, with no check that loaded is at most total.
		this.mLoadedSize = loaded;
		this.mTotalSize = total;
	}

	/**
	 * 归零
	 */
	public void reset()
	{
		// After this, getTotalSize returns the default size again.
		mLoadedSize = 0;
		mTotalSize = 0;
	}

	/**
	 * 缓存中文件的名字
	 * 
	 * @return
	 */
	public abstract String getCacheFileName();
	
	/**
	 * 默认大小，总大小获取不到时使用
	 * @return
	 */
	public abstract long getDefaultSize();
}
