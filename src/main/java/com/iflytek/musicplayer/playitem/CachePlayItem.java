/*
 * Plays a network URL through a CacheProxy. When the URL is not blank, the constructor initializes
 * a proxy with the app credentials and the external cache folder, then keeps the proxy's URL.
 * getName returns that proxy URL, null for a blank source. getPlayUrl and isSameItem use the
 * source URL, so two items for the same source match even if their proxies differ.
 */
package com.iflytek.musicplayer.playitem;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.musicplayer.R;
import com.iflytek.musicplayer.cacheproxy.CacheProxy;
import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

/**
 * 缓存播放项
 *
 */
public class CachePlayItem extends PlayableItem {

	private final static String TAG = "CachePlayItem";
	public String url;
	public CacheProxy cacheProxy;
	public String proxyUrl;
	/**
	 *
	 * @param mUrl 缓存播放URL
	 */
	public CachePlayItem(Context context, String mUrl, String appid, String secret) {
		this.url = mUrl;
		LogUtil.error(TAG,"CachePlayItem mUrl= " +this.url);
		if(StringUtils2.isNotBlank(url)){
			cacheProxy = new CacheProxy();
			int bp = 1024; // 缓存基准值
			int br = 500;  // 码率阈值
			int pt = 200;   // 进度阈值
			String path = FolderMgr.getExternalCacheDir(context).getPath();
			String md5 = "123";
			cacheProxy.init(appid, mUrl, secret, bp, br, pt, context, true, "user", md5, false, false, path, context.getString(R.string.delay_dc));
			proxyUrl = cacheProxy.getProxyUrl();
		}
		LogUtil.error(TAG,"ProxyUrl= "+proxyUrl);
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.TYPE_CACHE;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TYPE_CACHE;
	}

	@Override
	public String getName() {
		return proxyUrl;
	}

	/** The source address, not the proxy's. */
	@Override
	public String getPlayUrl() {
		return url;
	}

	@Override
	public boolean isSameItem(PlayableItem item) {
		// Only another CachePlayItem can match, and TextUtils.equals treats two null URLs as
		// equal.
		if(item != null && (item instanceof CachePlayItem)){
			return TextUtils.equals(this.url, item.getPlayUrl());
		}
		return false;
	}

}
