/*
 * Creates a new FileStreamSource each call, for the file scheme.
 */
package com.iflytek.musicplayer.streamplayer;

public class FileStreamSourceFactory extends PlayerFactory {

	@Override
	public StreamPlayer createPlayer() {
		return new FileStreamSource();
	}
}
