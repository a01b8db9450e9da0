/*
 * Wraps a native MP3 decoder behind the BaseAudioDecoder contract by passing nativeHandle to
 * static calls on MP3PullDecoder. Decoding runs on registered streams rather than caller buffers.
 * The caller creates the wrapper, registers input and output streams, then calls startDecode.
 * Progress and stop act on the same handle, and release frees it.
 */
package com.iflytek.codec;

import java.io.InputStream;
import java.io.OutputStream;

public class MP3PullDecoderWrapper extends BaseAudioDecoder {
    /**
     * Handle from MP3PullDecoder.initDecoder; release sets it back to 0.
     */
    public long nativeHandle = 0L;

    public MP3PullDecoderWrapper() {
        this.nativeHandle = MP3PullDecoder.initDecoder();
    }

    @Override
    public void stop() {
        MP3PullDecoder.stopDecode(this.nativeHandle);
    }

    @Override
    public long getDecodeProgress() {
        return MP3PullDecoder.getDecodeProgress(this.nativeHandle);
    }

    @Override
    public boolean setOutputStream(OutputStream out) {
        return MP3PullDecoder.registerOutputStream(this.nativeHandle, out);
    }

    @Override
    public boolean setInputStream(InputStream in) {
        return MP3PullDecoder.registerInputStream(this.nativeHandle, in);
    }

    @Override
    public void release() {
        // double-checked so the native decoder is freed only once
        if (this.nativeHandle != 0L) {
            synchronized (this) {
                // Re-reads the handle inside the lock, so a second caller that waited on the lock
                // finds 0 and skips unInitDecoder.
                long handle = this.nativeHandle;
                if (handle != 0L) {
                    MP3PullDecoder.unInitDecoder(handle);
                    this.nativeHandle = 0L;
                }
            }
        }
    }

    @Override
    public int startDecode() {
        return MP3PullDecoder.startDecode(this.nativeHandle);
    }

    @Override
    public int getInputBufferSize() {
        return 2048;
    }

    @Override
    public int getOutputBufferSize(int size) {
        return 0;
    }

    /**
     * Returns 0 and writes nothing; output comes through the registered stream instead.
     */
    @Override
    public int decode(byte[] output, int inputSize, byte[] returnOutput, boolean persistence) {
        return 0;
    }

    @Override
    public long getErrorCode() {
        return -6L;
    }

    @Override
    public int getBytesPerSample() {
        return 2;
    }
}
