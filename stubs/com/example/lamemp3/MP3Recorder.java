// Stand-in for the LAME MP3 encoder's JNI wrapper (native init/encode/flush/close). There is no
// native library here; the encoding is handed on to jump3r (de.sciss:jump3r, a pure-Java port of
// LAME from Maven Central), so the output is real MP3. The output keeps the input's sample rate.
package com.example.lamemp3;

import de.sciss.jump3r.lowlevel.LameEncoder;

import javax.sound.sampled.AudioFormat;

public class MP3Recorder {
    private static LameEncoder encoder;
    private static int channels;

    /** quality: LAME's 0 (best) to 9 (fastest); outBitrate in kbit/s, lowered to what the rate allows. */
    public static synchronized void init(int inSampleRate, int outChannel, int outSampleRate, int outBitrate, int quality) {
        close();
        channels = outChannel == 2 ? 2 : 1;
        AudioFormat source = new AudioFormat(inSampleRate, 16, channels, true, false);
        encoder = new LameEncoder(source, outBitrate,
                channels == 2 ? LameEncoder.CHANNEL_MODE_JOINT_STEREO : LameEncoder.CHANNEL_MODE_MONO, quality, false);
    }

    /** Encodes samples of each channel (right is used in stereo only); returns the MP3 bytes written or -1. */
    public static synchronized int encode(short[] left, short[] right, int samples, byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        byte[] pcm = new byte[samples * channels * 2];
        for (int i = 0, p = 0; i < samples; i++) {
            p = putSample(pcm, p, left[i]);
            if (channels == 2) {
                p = putSample(pcm, p, right[i]);
            }
        }
        try {
            return encoder.encodeBuffer(pcm, 0, pcm.length, mp3buf);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static synchronized int flush(byte[] mp3buf) {
        if (encoder == null) {
            return -1;
        }
        try {
            return encoder.encodeFinish(mp3buf);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static synchronized void close() {
        if (encoder != null) {
            encoder.close();
            encoder = null;
        }
    }

    private static int putSample(byte[] pcm, int p, short sample) {
        pcm[p] = (byte) sample;
        pcm[p + 1] = (byte) (sample >> 8);
        return p + 2;
    }
}
