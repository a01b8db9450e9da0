package com.iflytek.musicplayer.streamplayer;

/**
 * Receives errors as a message string.
 */
public interface ErrorListener {
	void onError(String error);

}
