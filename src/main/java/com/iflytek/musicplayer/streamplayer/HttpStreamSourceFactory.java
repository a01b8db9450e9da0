/*
 * Creates a new HttpStreamSource each call, for http and https.
 */
package com.iflytek.musicplayer.streamplayer;

public class HttpStreamSourceFactory extends PlayerFactory {

	@Override
	public StreamPlayer createPlayer() {
		return new HttpStreamSource();
	}
}
