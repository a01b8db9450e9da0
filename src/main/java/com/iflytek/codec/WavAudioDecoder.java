/*
 * Copies WAV audio from an input stream to an output stream and drops the 44-byte header. The
 * caller sets both streams, then calls startDecode, which blocks. It reads 4096-byte chunks and
 * passes each through decode, which strips the header from the first chunk only. It writes the
 * resulting bytes until the stream ends or an IOException occurs. stop clears the loop flag, and
 * release resets the header flag and closes both streams.
 */
package com.iflytek.codec;

import com.iflytek.common.util.log.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class WavAudioDecoder extends BaseAudioDecoder {
    public InputStream inputStream;
    public boolean decoding;
    public OutputStream outputStream;
    /**
     * Makes decode skip the header on the next chunk; startDecode and release set it back to true.
     */
    public boolean firstData = true;

    @Override
    public void stop() {
        this.decoding = false;
    }

    @Override
    public int getInputBufferSize() {
        return 4096;
    }

    @Override
    public int getOutputBufferSize(int size) {
        return 4096;
    }

    /**
     * Copies sizeRead bytes from inputBuffer into decodeData and returns the count. On the first
     * chunk it starts copying at offset 44. For example, a first read of 4096 bytes yields 4052. A
     * first chunk of 44 bytes or fewer yields 0, and later chunks are copied whole. decodeData
     * must hold at least sizeRead bytes.
     */
    @Override
    public int decode(byte[] inputBuffer, int sizeRead, byte[] decodeData, boolean flush) {
        LogUtil.verbose("WavAudioDecoder", "decode mFirstData= " + this.firstData);
        if (this.firstData) {
            LogUtil.error("WavAudioDecoder", "decode is FirstData ");
            this.firstData = false;
            // skip the 44-byte WAV header on the first chunk
            sizeRead = Math.max(0, sizeRead - 44);
            if (sizeRead > 0) {
                System.arraycopy(inputBuffer, 44, decodeData, 0, sizeRead);
            }
        } else {
            System.arraycopy(inputBuffer, 0, decodeData, 0, sizeRead);
        }

        return sizeRead;
    }

    @Override
    public long getErrorCode() {
        return -6L;
    }

    @Override
    public int getBytesPerSample() {
        return 2;
    }

    @Override
    public long getDecodeProgress() {
        return 0L;
    }

    @Override
    public boolean setOutputStream(OutputStream out) {
        this.outputStream = out;
        return true;
    }

    @Override
    public boolean setInputStream(InputStream in) {
        this.inputStream = in;
        return true;
    }

    /**
     * Closes both streams but keeps the references in their fields.
     */
    @Override
    public void release() {
        this.decoding = false;
        this.firstData = true;

        try {
            if (this.inputStream != null) {
                this.inputStream.close();
            }

            if (this.outputStream != null) {
                this.outputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int startDecode() {
        // Returns -1 without reading anything unless both setInputStream and setOutputStream have
        // been called.
        if (this.inputStream != null && this.outputStream != null) {
            this.decoding = true;
            this.firstData = true;

            do {
                int readSize = this.getInputBufferSize();
                byte[] readBuffer = new byte[readSize];

                try {
                    readSize = this.inputStream.read(readBuffer);
                    // A read of -1 (end of stream) or 0 ends the loop; nothing is written for that
                    // pass.
                    if (readSize <= 0) {
                        this.decoding = false;
                    } else {
                        // Sized to the bytes read, since decode never returns more than its input
                        // size.
                        byte[] wavData = new byte[readSize];
                        int len = this.decode(readBuffer, readSize, wavData, false);
                        LogUtil.verbose("WavAudioDecoder", "decode pcmSize=" + len);
                        // Trims the chunk to len so that only decoded bytes are written. On a
                        // first chunk of 4096 bytes, 4052 are written.
                        byte[] pcmData = new byte[len];
                        System.arraycopy(wavData, 0, pcmData, 0, len);
                        this.outputStream.write(pcmData);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    this.decoding = false;
                }
            } while(this.decoding);

            return 0;
        }

        return -1;
    }
}
