/*
 * Returns a fixed size from channels and encoding: with encoding 3, 17 for three channels, else 9;
 * otherwise 32 or 17.
 */
package com.iflytek.musicplayer.streamplayer;

public class BufferSizes {
	public static final int getBufferSize(int channels, int encoding) {
		if (encoding == 3) {
			if (channels == 3)
				return 17;
			else
				return 9;
		} else {
			if (channels == 3)
				return 32;
			else
				return 17;
		}
	}
}
