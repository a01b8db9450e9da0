package com.iflytek.musicplayer.streamplayer;

/**
 * Told the stream's format (a name or MIME type) when a StreamPlayer opens; the method keeps its
 * first name.
 */
public interface ErrorListener {
	void onError(String error);

}
