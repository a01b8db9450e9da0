/*
 * Supplies a new MP3PullDecoderWrapper as the BaseAudioDecoder on each createDecoder call.
 */
package com.iflytek.musicplayer.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.MP3PullDecoderWrapper;

public class Mp3DecoderFactory extends DecoderFactory {

	@Override
	public BaseAudioDecoder createDecoder() {
		return new MP3PullDecoderWrapper();
	}
}
