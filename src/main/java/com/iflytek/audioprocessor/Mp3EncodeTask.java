/*
 * Encodes a raw PCM file into an MP3 file on the calling thread. run() initialises the MP3Recorder
 * encoder and opens the input. It deletes and recreates the output, then loops reading 5-second
 * PCM chunks, encoding them, reporting progress and writing the MP3 bytes. Finally it flushes the
 * encoder and writes the tail. The cancelled flag is checked between steps. Cancelling ends the
 * run without a success or error callback, and the finally block always closes both files and the
 * encoder.
 */
package com.iflytek.audioprocessor;

import com.example.lamemp3.MP3Recorder;
import com.iflytek.common.util.ByteArrayUtils;
import com.iflytek.common.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 类说明：将PCM音频编码为MP3文件的任务
 */
public class Mp3EncodeTask extends BaseAudioTask {

    /**
     * The channels field is passed to init, but the buffer sizing below uses a local constant of
     * 1.
     */
    public int channels;
    public int sampleRate;
    public int bitRate;

    public Mp3EncodeTask(String in, String out, int channels, int sampleRate, int bitRate,
                         Listener listener) {
        super(in, out, listener);
        callbackId = 8;
        this.channels = channels;
        this.sampleRate = sampleRate;
        this.bitRate = bitRate;
    }

    @Override
    public void run() {
        FileInputStream in = null;
        FileOutputStream fos = null;
        try {
            MP3Recorder.init(sampleRate, channels, sampleRate, bitRate, 4);
            if (cancelled) {
                return;
            }
            in = new FileInputStream(inputPath);
            AudioFileUtils.deleteFile(outputPath);
            fos = new FileOutputStream(outputPath);
            if (cancelled) {
                return;
            }
            final int channels = 1;
            // This holds 5 seconds of 16-bit mono audio. At 16000 Hz that is 5*16000*1*2 = 160000
            // bytes.
            final byte[] pcm_buffer = new byte[5 * sampleRate * channels * 2];
            // For a 160000-byte PCM buffer this gives 7200 + 160000*2*1.25 = 407200 bytes.
            final byte[] mp3_buffer = new byte[(int) (7200 + (pcm_buffer.length * 2 * 1.25))];
            final File outFile = new File(inputPath);
            // This is the input file size, used as the 100% mark for progress.
            final long fileTotalSize = outFile.length();

            int samples = 0;
            int length = 0;
            long processedSize = 0L;
            // The loop also stops if the thread was interrupted. Thread.interrupted() clears that
            // flag.
            while ((samples = AudioFileUtils.readChunk(in, pcm_buffer)) > 0 && !cancelled && !Thread.interrupted()) {
                processedSize += samples;
                final short[] sData = ByteArrayUtils.bytesToShorts(pcm_buffer, samples);
                if (cancelled) {
                    break;
                }
                // The same sample array is passed for both channel arguments.
                length = MP3Recorder.encode(sData, sData, sData.length, mp3_buffer);
                if (length < 0 || cancelled) {
                    break;
                }

                if (null != listener) {
                    // Progress is bytes read over the total. After 160000 of 640000 bytes it
                    // reports 25.
                    listener.onProgress((int) (processedSize * 100 / fileTotalSize), 100, callbackId);
                }

                AudioFileUtils.writeChunk(fos, mp3_buffer, length);
                if (cancelled) {
                    break;
                }
            }

            // Flush runs only if the last encode did not fail. A negative value from either
            // reports an error.
            final int flushResult = length >= 0 ? MP3Recorder.flush(mp3_buffer) : length;
            // A cancel during flush discards the tail and notifies nothing.
            if (cancelled) {
                return;
            }
            if (flushResult < 0) {
                notifyError(-1);
                return;
            }

            // writeChunk ignores a flush result of 0, so an empty tail writes nothing.
            AudioFileUtils.writeChunk(fos, mp3_buffer, flushResult);
            in.close();
            fos.close();
            notifySuccess();
        } catch (IOException ioe) {
            // A full-disk message maps to -3. Other IO failures map to -1.
            if ("No space left on device".equalsIgnoreCase(ioe.getMessage())) {
                notifyError(-3);
            } else {
                notifyError(-1);
            }
        } catch (Exception e) {
            notifyError(-1);
        } finally {
            // These run after the explicit closes on success too, and also on early returns, so
            // the encoder is always released.
            FileUtils.closeQuietly(in);
            FileUtils.closeQuietly(fos);
            MP3Recorder.close();
        }
    }
}
