/*
 * Defines the decoder contract shared by the WAV and MP3 decoders. Subclasses must supply buffer
 * sizes, chunk decoding, progress and release. The stream, start, stop and error hooks default to
 * no-ops: they return false, 0 or null.
 */
package com.iflytek.codec;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class BaseAudioDecoder {
    /**
     * Returns the number of bytes written into output.
     */
    public abstract int decode(byte[] input, int inputSize, byte[] output, boolean flush);

    public AudioParam getAudioParam() {
        return null;
    }

    public int getBytesPerSample() {
        return 1;
    }

    public abstract long getDecodeProgress();

    public long getErrorCode() {
        return 0L;
    }

    public abstract int getInputBufferSize();

    public abstract int getOutputBufferSize(int inputSize);

    public boolean setOutputStream(OutputStream out) {
        return false;
    }

    public boolean setInputStream(InputStream in) {
        return false;
    }

    public void stop() {
    }

    public abstract void release();

    public int startDecode() {
        return 0;
    }
}
