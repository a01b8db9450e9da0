package com.iflytek.musicplayer.playitem;

import android.content.Context;

import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.streamplayer.StreamPlayer;

import java.util.ArrayList;

/**
 * 网络合成音频播放项
 */
public class NetTtsPlayItem extends CachedTtsItem {

	/**
	 * May be null. Two items with null stream items can still match.
	 */
	public StreamPlayer streamItem;
	/**
	 * 音频资源信息
	 */
	public ArrayList<LrcItem> lrcItems;

	/**
	 * 基本构造方法
	 */
	public NetTtsPlayItem(String operationCode, Context context, String key, String text, String spd) {
		super(operationCode,context, key, text, spd);
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeNETTTS;
	}

	@Override
	public boolean isSameItem(PlayableItem item) {
		if(item == null || (!(item instanceof NetTtsPlayItem))){
			return false;
		}
		// Same when names are equal, URLs are both null or equal, and the stream items are both
		// null or this one isCompatible with the other. name must be non-null.
		return name.equals(item.getName()) && (url == ((NetTtsPlayItem)item).getUrl()
				|| (url != null && url.equals(((NetTtsPlayItem)item).getUrl())))
				&& (streamItem == ((NetTtsPlayItem)item).getStreamItem()
				|| (streamItem != null && streamItem.isCompatible(((NetTtsPlayItem)item).getStreamItem()))
		);
	}

	public StreamPlayer getStreamItem() {
		return streamItem;
	}

	public void setStreamItem(StreamPlayer streamItem) {
		this.streamItem = streamItem;
	}

	public ArrayList<LrcItem> getLrcItems() {
		return lrcItems;
	}

	public void setLrcItems(ArrayList<LrcItem> lrcItems) {
		this.lrcItems = lrcItems;
	}
}
