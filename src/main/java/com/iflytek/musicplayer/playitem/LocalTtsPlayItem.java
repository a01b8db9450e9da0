package com.iflytek.musicplayer.playitem;

import android.content.Context;

import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

/**
 * 本地合成音频播放项
 */
public class LocalTtsPlayItem extends CachedTtsItem {
	/**
	 * 基本构造方法
	 */
	public LocalTtsPlayItem(String operationCode, Context context, String key, String text, String spd) {
		super(operationCode,context, key, text, spd);
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeLOCALTTS;
	}

	@Override
	public boolean isSameItem(PlayableItem item) {
		if(item == null || (!(item instanceof LocalTtsPlayItem))){
			return false;
		}
		// Same only when names are equal and the URLs are both null or equal. name must be
		// non-null.
		return name.equals(item.getName()) && (url == ((LocalTtsPlayItem)item).getUrl() 
				|| (url != null && url.equals(((LocalTtsPlayItem)item).getUrl())));
	}

}
