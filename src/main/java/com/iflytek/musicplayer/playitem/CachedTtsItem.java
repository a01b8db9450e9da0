/*
 * Holds one text-to-speech playback item: its name, text, position index and timing (offset,
 * duration, speed). When built with a non-blank URL, it also holds a cache proxy whose URL
 * replaces the given one. The item type is always Type_TTS, so PlayableItem.matches only ever
 * pairs it with other TTS items.
 */
package com.iflytek.musicplayer.playitem;

import android.content.Context;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.musicplayer.R;
import com.iflytek.musicplayer.cacheproxy.CacheProxy;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

public abstract class CachedTtsItem extends PlayableItem {
	public String name;
	/**
	 * Starts at 1, not 0, until setIndex changes it.
	 */
	public int index = 1;
	public long duration;
	public long offset;
	public float speed;
	public String url;
	public CacheProxy mCacheProxy;
	public String text;
	
	public CachedTtsItem(String playMode, Context context,
			String url, String applicationName, String comCallback) {
		name = playMode;
		// With a null or blank URL no proxy is created, so both mCacheProxy and url stay null and
		// getUrl returns null.
		if (StringUtils2.isNotBlank(url)) {
			mCacheProxy = new CacheProxy();
			mCacheProxy.init(applicationName, url,comCallback ,1024 ,500 ,200 ,context ,true ,"user" ,"123" ,false ,false, FolderMgr.getExternalCacheDir(context).getPath(), context.getString(R.string.delay_dc));
			this.url = mCacheProxy.getUrl();
		}
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_TTS;
	}

	@Override
	public String getName() {
		return name;
	}
	public int getIndex() {
		return index;
	}

	public long getDuration() {
		return duration;
	}

	public long getOffset() {
		return offset;
	}

	public float getSpeed() {
		return speed;
	}
	
	public String getUrl() {
		return url;
	}

	public String getText() {
		return text;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * All three timing values are replaced together; none of them is range-checked here.
	 */
	public void setTiming(long offset, long duration, float speed) {
		this.offset = offset;
		this.duration = duration;
		this.speed = speed;
	}

	public void setText(String text) {
		this.text = text;
	}
}
