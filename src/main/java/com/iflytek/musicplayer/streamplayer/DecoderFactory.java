package com.iflytek.musicplayer.streamplayer;

import com.iflytek.codec.BaseAudioDecoder;

/**
 * 解码工厂
 */
public abstract class DecoderFactory {

	/**
	 * 获取具体解码器
	 */
	public abstract BaseAudioDecoder createDecoder();
 
}
