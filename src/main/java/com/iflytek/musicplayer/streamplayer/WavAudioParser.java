/*
 * Reads format fields from a standard 44-byte WAV header and works out how long a run of PCM bytes
 * plays. parseHeader copies little-endian fields from fixed header offsets into an AudioParam.
 * decodeFrame uses that AudioParam's sample rate and bit width to turn a byte count into
 * milliseconds.
 */
package com.iflytek.musicplayer.streamplayer;

import android.util.Log;

import com.iflytek.codec.AudioParam;
import com.iflytek.common.util.ByteUtils;
import com.iflytek.common.util.log.LogUtil;

public class WavAudioParser extends AudioFrameParser{

	public WavAudioParser(){
	}
	/**
	 * 该方法   解析音频帧头部，解析出音频数据头部util Wav.
	 * @param header
	 * @return AudioParam
	 */
	@Override
	public AudioParam parseHeader(byte[] header) {

		Log.d("WavAudioParser", "start parseAudioData +++++++++");
		// A null header or one shorter than 44 bytes yields null.
		if (header != null && header.length >= 44) {

			AudioParam audioParam = new AudioParam();
			byte[] by = new byte[2];
			// Offset 22 holds the two-byte channel count in the standard WAV layout.
			System.arraycopy(header, 22, by, 0, 2);

			audioParam.setChannelFormat(ByteUtils.readShortLittleEndian(by));

			byte[] byMoHz = new byte[4];
			// Offset 24 holds the four-byte sample rate.
			System.arraycopy(header, 24, byMoHz, 0, 4);

			audioParam.setSample(ByteUtils.readIntLittleEndian(byMoHz));

			byte[] adata = new byte[2];
			// Offset 32 holds the block align, the bytes per frame across all channels, stored as
			// the frame size.
			System.arraycopy(header, 32, adata, 0, 2);
			audioParam.setFrameSize(ByteUtils.readShortLittleEndian(adata));
			
			byte[] audiData = new byte[2];
			System.arraycopy(header, 34, audiData, 0, 2);
			audioParam.setSampleBits(ByteUtils.readShortLittleEndian(audiData));

			LogUtil.debug("WavAudioParser", "parseAudioData  audioParam=" + audioParam);

			return audioParam;

		}
		return null ;

	}
	
	
	/**
	 * 该方法计算出当前传入的数据包或者音频帧的播放时长.
	 * @param audioParam
	 * @param byteFrame
	 * @return 毫秒数
	 */
	@Override
	public int decodeFrame(AudioParam audioParam,long byteFrame) {
		// A frame size of 0 or a byte count of 0 or less returns 0, although the formula itself
		// does not use the frame size.
		if(audioParam != null && audioParam.getFrameSize() > 0 && 0 < byteFrame){
			//time == 1000*(1/(采样率*bit宽度/8.0)) * byteFrame 
			int parsePlayDuration = (int) ((double) (1000.0F / (audioParam.getSample() * (audioParam.getSampleBits() / 8.0F))) * byteFrame);
			LogUtil.debug("WavAudioParser", "parseAudioData  parsePlayDuration=" + parsePlayDuration);
			return parsePlayDuration;
		}
		return 0;
	}

}
