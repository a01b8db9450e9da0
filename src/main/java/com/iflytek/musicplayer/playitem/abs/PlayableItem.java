package com.iflytek.musicplayer.playitem.abs;

import com.iflytek.musicplayer.constants.PlayerType;

import java.io.IOException;

public abstract class PlayableItem {
	public enum PlayableItemType {
		Type_TTS,
		Type_NOR,
		TYPE_LOCALTTS,
		Type_PCM,
		TYPE_CACHE;
	}
	
	public abstract PlayableItemType getItemType();
	
	public abstract String getName();
	
	public abstract PlayerType getPlayerType();
	
	public abstract boolean isSameItem(PlayableItem other);
	
	public void release() throws IOException {
		// implemented by subclass. 
	}
	/** The screens' other name for matches. */
	public boolean isSame(PlayableItem other) {
		return matches(other);
	}

    /**
     * 判断是否为同一播放项
     */
	public boolean matches(PlayableItem other) {
		if (other == null
				|| this.getItemType() != other.getItemType())
			return false;
		
		if (!isSameItem(other))
			return false;
		
		return true;
	}

	public boolean isPlayable() {
		return true;
	}
	public boolean isLive(){
		return false;
	}

	/**
	 * The address of the audio this item plays: its name unless the item says otherwise.
	 */
	public String getPlayUrl() {
		return getName();
	}

	public String getUrl() {
		return getPlayUrl();
	}
}
