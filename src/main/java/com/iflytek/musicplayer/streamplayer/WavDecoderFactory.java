/*
 * Supplies a new WavAudioDecoder as the BaseAudioDecoder on each createDecoder call.
 */
package com.iflytek.musicplayer.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;
import com.iflytek.codec.WavAudioDecoder;

public class WavDecoderFactory extends DecoderFactory {

	@Override
	public BaseAudioDecoder createDecoder() {
		return new WavAudioDecoder();
	}
}
