/*
 * Makes sure a font file exists at fontPath and downloads it into the app base directory when it
 * is missing or empty. ensureFont records the context and listener, then either reports completion
 * at once or starts a download. The download's DownloadCallback events are relayed to the listener
 * through runOnUiThread, and only when the stored context is an Activity. The shared instance
 * keeps only the latest context and listener, so each ensureFont call replaces whoever receives
 * those events.
 */
package com.iflytek.uvoice.create.video.helper;

import android.app.Activity;
import android.content.Context;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.system.StorageUtil;
import com.iflytek.commonbiz.download.DownloadCallback;
import com.iflytek.commonbiz.download.DownloadItemSource;
import com.iflytek.commonbiz.download.DownloadManager;
import com.iflytek.commonbiz.download.DownloadTag;
import com.iflytek.commonbiz.download.baseitem.DownloadItemProvider;

import java.io.File;

public class FontDownloader implements DownloadCallback {

	public interface FontListener {
		void onStart();
		void onError();
		void onProgress(long completed, long total);
		void onComplete();
	}
	
	public static FontDownloader instance;
	
	public Context context;
	public FontListener listener;
	
	public DownloadItemProvider downloadItem;
	
	/**
	 * Both paths are computed once, when the singleton is created, from the base directory at that
	 * moment.
	 */
	public String fontDir = FolderMgr.getInstance().getBaseDir();
	public String fontPath = fontDir + "simhei.ttf";
	
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public synchronized static FontDownloader getInstance() {
		if(instance == null)
			return instance = new FontDownloader();
		return instance;
	}
	
	@Override
	public void onStarted(DownloadItemSource source, DownloadTag tag) {
		// When the listener is null or the context is not an Activity, the event is dropped
		// silently; the other callbacks below follow the same rule.
		if(listener != null && context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onStart();
				}
			});
		}
	}

	@Override
	public void onError4(DownloadItemSource source, final int errorcode, DownloadTag tag) {	
		if(listener != null && context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onError();
				}
			});
		}
	}

	@Override
	public void onProgress(DownloadItemSource source, final long downloadByte,
			final long fileSize, DownloadTag tag) {
		if(listener != null && context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onProgress(downloadByte, fileSize);
				}
			});
		}
	}

	@Override
	public void onFinished(DownloadItemSource source, DownloadTag tag) {
		if(listener != null && context instanceof Activity) {
			((Activity)context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					listener.onComplete();
				}
			});
		}
	}
	
	
	/**
	 * Overwrites downloadItem, so cancelDownload can reach only the latest item; ensureFont
	 * cancels the previous one before calling this.
	 */
	public final void startDownload() {
		downloadItem = new DownloadItemProvider(
				"103",
				com.iflytek.domain.config.AppFlags.backend() + "/font/simhei.ttf",
				"simhei.ttf",
				fontDir);
		DownloadManager.getInstance().startDownload(context, downloadItem, this, null);
	}

	//============public methods============

	
	/**
	 * 确保字体文件就绪，如果没有准备好，会进行字库下载
	 * @param context  上下文环境
	 * @param listener FontListener回调
     */
	public void ensureFont(Context context, FontListener listener) {
		this.context = context;
		this.listener = listener;
		// Without storage space, onError is called on the caller's thread rather than through
		// runOnUiThread.
		if(!StorageUtil.hasExternalStorageSpace()) {
			if(this.listener != null)
				this.listener.onError();
			return;
		}
		
		// 确保字体文件存在
		File fontFile = new File(fontPath);
		// A zero-length file counts as missing, so an empty leftover file is downloaded again.
		if(!fontFile.exists() || fontFile.length() <= 0) {
			cancelDownload();
			startDownload();
		} else if(this.listener != null)
			this.listener.onComplete();
	}

	/**
	 * 取消下载
     */
	public void cancelDownload() {
		if(downloadItem != null) {
			DownloadManager dmgr = DownloadManager.getInstance();
			dmgr.cancelAndRemove(downloadItem);
			// Clearing the field makes a second cancel do nothing.
			downloadItem = null;
		}
	}
	
	/**
	 * 指定路径下字库存在且文件大小不为0
     */
	public boolean isFontReady() {
		// Runs the same checks as ensureFont without side effects: nothing is downloaded and no
		// listener is called.
		if(!StorageUtil.hasExternalStorageSpace())
			return false;
		
		// 确保字体文件存在
		File font = new File(fontPath);
		if(!font.exists() || font.length() <= 0) {
			return false;
		} else
			return true;
	}
	
}
