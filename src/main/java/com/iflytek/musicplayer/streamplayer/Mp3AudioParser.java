package com.iflytek.musicplayer.streamplayer;

import com.iflytek.codec.AudioParam;

/**
 * MP3 frame header parsing: the first frame after an ID3v2 tag gives the sample rate, channels and
 * bit rate; the play time of a stream follows from its length at that bit rate.
 */
public class Mp3AudioParser extends AudioFrameParser {

	private static final int[][] BITRATES = { // kbit/s by [MPEG-1 ? 0 : 1][layer 3 index]
			{0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
			{0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
	private static final int[] SAMPLE_RATES = {44100, 48000, 32000};

	@Override
	public AudioParam parseHeader(byte[] buffer) {
		if (buffer == null) {
			return null;
		}
		int pos = 0;
		if (buffer.length >= 10 && buffer[0] == 'I' && buffer[1] == 'D' && buffer[2] == '3') {
			pos = 10 + ((buffer[6] & 0x7f) << 21 | (buffer[7] & 0x7f) << 14 | (buffer[8] & 0x7f) << 7 | (buffer[9] & 0x7f));
		}
		for (; pos + 4 <= buffer.length; pos++) {
			if ((buffer[pos] & 0xff) != 0xff || (buffer[pos + 1] & 0xe0) != 0xe0) {
				continue;
			}
			int version = (buffer[pos + 1] >> 3) & 3; // 3: MPEG-1, 2: MPEG-2, 0: MPEG-2.5
			int layer = (buffer[pos + 1] >> 1) & 3;
			int bitrateIndex = (buffer[pos + 2] >> 4) & 15;
			int rateIndex = (buffer[pos + 2] >> 2) & 3;
			if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
				continue;
			}
			int sampleRate = SAMPLE_RATES[rateIndex] >> (version == 3 ? 0 : version == 2 ? 1 : 2);
			AudioParam param = new AudioParam();
			param.setSample(sampleRate);
			param.setChannelFormat(((buffer[pos + 3] >> 6) & 3) == 3 ? 1 : 2);
			param.setSampleBits(16);
			param.setBitrate(BITRATES[version == 3 ? 0 : 1][bitrateIndex] * 1000L);
			param.setFrameSize(version == 3 ? 1152 : 576);
			param.setFileHeaderLength(pos);
			return param;
		}
		return null;
	}

	/**
	 * Milliseconds that length bytes of the stream play at the header's bit rate; 0 without one.
	 */
	@Override
	public int decodeFrame(AudioParam param, long length) {
		if (param == null || param.getBitRate() <= 0 || length <= param.getFileHeaderLength()) {
			return 0;
		}
		return (int) ((length - param.getFileHeaderLength()) * 8000L / param.getBitRate());
	}
}
