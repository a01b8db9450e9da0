/*
 * Callbacks for a StreamBuffer becoming ready or full, and for the end.
 */
package com.iflytek.musicplayer.streamplayer;

public interface StreamBufferListener {
	void onBufferReady(StreamBuffer buffer);

	void onBufferFull(StreamBuffer buffer);

	void onEnd();
}
