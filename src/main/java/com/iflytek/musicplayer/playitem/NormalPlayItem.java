/*
 * Wraps a local file path that doubles as the item's name; two items match when their paths are
 * equal ignoring case, and an item with a null path matches nothing.
 */
package com.iflytek.musicplayer.playitem;

import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

/**
 * 本地文件音频播放项
 *
 */
public class NormalPlayItem extends PlayableItem {
	public String path;

	public NormalPlayItem(String path) {
		this.path = path;
	}

	@Override
	public PlayableItemType getItemType() {
		return PlayableItemType.Type_NOR;
	}

	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeNORMusic;
	}

	@Override
	public String getName() {
		return this.path;
	}

	@Override
	public boolean isSameItem(PlayableItem item) {
		if(item != null && (item instanceof NormalPlayItem)){
			return this.path != null ? this.path.equalsIgnoreCase(item.getName()) : false;
		}
		return false;
	}

}
