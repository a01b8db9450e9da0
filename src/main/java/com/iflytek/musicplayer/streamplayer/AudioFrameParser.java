/*
 * Per-format frame parser base: subclasses parse headers into AudioParam and decode frames;
 * seeking stays off unless overridden.
 */
package com.iflytek.musicplayer.streamplayer;

import com.iflytek.codec.AudioParam;

/**
 * 音频帧信息解析
 */
public abstract class AudioFrameParser {
	public boolean isSeekable() {
		return false;
	}

	/**
	 * Parses frame header.
	 */
	public abstract AudioParam parseHeader(byte[] buffer);

	public abstract int decodeFrame(AudioParam param, long start);
}
