package com.iflytek.controlview.bean;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The loudness outline of a sound file for drawing its waveform: the file is cut into frames and
 * each frame gets one gain. The content decides how it is read: a RIFF/WAVE file by its header
 * (16-bit PCM), an MP3 file by its frame headers (the global gain of each frame's first granule),
 * and anything else as headerless 16-bit little-endian mono PCM at 16 kHz, the form the screens
 * decode background music into.
 */
public class CheapSoundFile {

    /**
     * Told how far reading has got (0..1); returning false stops reading.
     */
    public interface ProgressListener {
        boolean reportProgress(double fractionComplete);
    }

    private static final int PCM_SAMPLES_PER_FRAME = 1024;
    private static final int RAW_PCM_SAMPLE_RATE = 16000;

    private static final int[][] MP3_BITRATES_KBPS = {
            // MPEG-1 Layer III
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320, 0},
            // MPEG-2 and 2.5 Layer III
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160, 0}};
    private static final int[] MP3_SAMPLE_RATES = {44100, 48000, 32000};

    private int sampleRate;
    private int samplesPerFrame;
    private int numFrames;
    private int[] frameGains = new int[0];

    /**
     * Reads the file; type ("wav", "mp3") names the expected format, but the content decides.
     * Returns null when the file is missing or reading was stopped.
     */
    public static CheapSoundFile create(String path, ProgressListener listener, String type) throws IOException {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        byte[] data = readAll(file, listener);
        if (data == null) {
            return null;
        }
        CheapSoundFile sound = new CheapSoundFile();
        if (startsWith(data, 0, "RIFF") && startsWith(data, 8, "WAVE")) {
            sound.readWav(data);
        } else if (startsWith(data, 0, "ID3") || isMp3FramePair(data)) {
            sound.readMp3(data);
        } else {
            sound.readPcm(data, 0, data.length, RAW_PCM_SAMPLE_RATE, 1);
        }
        return sound;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return samplesPerFrame;
    }

    public int getNumFrames() {
        return numFrames;
    }

    public int[] getFrameGains() {
        return frameGains;
    }

    private static byte[] readAll(File file, ProgressListener listener) throws IOException {
        long total = Math.max(1, file.length());
        ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(total, Integer.MAX_VALUE));
        try (InputStream in = new BufferedInputStream(new FileInputStream(file))) {
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                if (listener != null && !listener.reportProgress(out.size() / (double) total)) {
                    return null;
                }
            }
        }
        return out.toByteArray();
    }

    private static boolean startsWith(byte[] data, int offset, String tag) {
        if (data.length < offset + tag.length()) {
            return false;
        }
        for (int i = 0; i < tag.length(); i++) {
            if (data[offset + i] != tag.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    private static int le16(byte[] d, int i) {
        return (d[i] & 0xff) | (d[i + 1] & 0xff) << 8;
    }

    private static int le32(byte[] d, int i) {
        return le16(d, i) | le16(d, i + 2) << 16;
    }

    /**
     * Walks the RIFF chunks: "fmt " gives the rate and channel count, "data" the samples.
     */
    private void readWav(byte[] d) {
        int rate = 0;
        int channels = 1;
        int pos = 12;
        while (pos + 8 <= d.length) {
            int size = le32(d, pos + 4);
            int body = pos + 8;
            if (startsWith(d, pos, "fmt ") && body + 8 <= d.length) {
                channels = Math.max(1, le16(d, body + 2));
                rate = le32(d, body + 4);
            } else if (startsWith(d, pos, "data")) {
                int end = size < 0 || body + size > d.length ? d.length : body + size;
                readPcm(d, body, end, rate, channels);
                return;
            }
            pos = body + size + (size & 1);
            if (size < 0) {
                break;
            }
        }
        sampleRate = rate;
        samplesPerFrame = PCM_SAMPLES_PER_FRAME;
    }

    /**
     * One gain per 1024 sample frames: the RMS of the first channel scaled to 0..255.
     */
    private void readPcm(byte[] d, int start, int end, int rate, int channels) {
        sampleRate = rate;
        samplesPerFrame = PCM_SAMPLES_PER_FRAME;
        int bytesPerSampleFrame = 2 * channels;
        int sampleFrames = Math.max(0, (end - start) / bytesPerSampleFrame);
        numFrames = (sampleFrames + PCM_SAMPLES_PER_FRAME - 1) / PCM_SAMPLES_PER_FRAME;
        frameGains = new int[numFrames];
        for (int f = 0; f < numFrames; f++) {
            int first = f * PCM_SAMPLES_PER_FRAME;
            int count = Math.min(PCM_SAMPLES_PER_FRAME, sampleFrames - first);
            double sum = 0;
            for (int s = 0; s < count; s++) {
                int at = start + (first + s) * bytesPerSampleFrame;
                short sample = (short) le16(d, at);
                sum += (double) sample * sample;
            }
            frameGains[f] = (int) (Math.sqrt(sum / count) / 128);
        }
    }

    /**
     * Whether the data opens with two Layer III frames in a row; raw PCM seldom does.
     */
    private static boolean isMp3FramePair(byte[] d) {
        int first = mp3FrameLength(d, 0);
        return first > 0 && mp3FrameLength(d, first) > 0;
    }

    /**
     * Offset of the first valid Layer III frame header at or after from, or -1.
     */
    private static int firstMp3Frame(byte[] d, int from) {
        for (int i = from; i + 4 <= d.length; i++) {
            if (mp3FrameLength(d, i) > 0) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Length in bytes of the Layer III frame whose header is at i, or 0 when there is none.
     */
    private static int mp3FrameLength(byte[] d, int i) {
        if (i + 4 > d.length || (d[i] & 0xff) != 0xff || (d[i + 1] & 0xe0) != 0xe0) {
            return 0;
        }
        int version = (d[i + 1] >> 3) & 3;   // 3 = MPEG-1, 2 = MPEG-2, 0 = MPEG-2.5
        int layer = (d[i + 1] >> 1) & 3;     // 1 = Layer III
        int bitrateIndex = (d[i + 2] >> 4) & 15;
        int rateIndex = (d[i + 2] >> 2) & 3;
        if (version == 1 || layer != 1 || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int bitrate = MP3_BITRATES_KBPS[version == 3 ? 0 : 1][bitrateIndex] * 1000;
        int rate = mp3SampleRate(version, rateIndex);
        int padding = (d[i + 2] >> 1) & 1;
        return (version == 3 ? 144 : 72) * bitrate / rate + padding;
    }

    private static int mp3SampleRate(int version, int rateIndex) {
        int rate = MP3_SAMPLE_RATES[rateIndex];
        return version == 3 ? rate : version == 2 ? rate / 2 : rate / 4;
    }

    /**
     * Skips an ID3v2 tag, then takes from each frame header the rate and from its side
     * information the global gain of granule 0, channel 0.
     */
    private void readMp3(byte[] d) {
        int pos = 0;
        if (startsWith(d, 0, "ID3") && d.length >= 10) {
            pos = 10 + ((d[6] & 0x7f) << 21 | (d[7] & 0x7f) << 14 | (d[8] & 0x7f) << 7 | (d[9] & 0x7f));
        }
        pos = firstMp3Frame(d, pos);
        int[] gains = new int[16];
        int count = 0;
        while (pos >= 0 && pos + 4 <= d.length) {
            int length = mp3FrameLength(d, pos);
            if (length <= 0) {
                pos = firstMp3Frame(d, pos + 1);
                continue;
            }
            int version = (d[pos + 1] >> 3) & 3;
            boolean mono = ((d[pos + 3] >> 6) & 3) == 3;
            boolean crc = (d[pos + 1] & 1) == 0;
            if (count == 0) {
                sampleRate = mp3SampleRate(version, (d[pos + 2] >> 2) & 3);
                samplesPerFrame = version == 3 ? 1152 : 576;
            }
            // Bits before global_gain in the side information: main_data_begin, private bits,
            // scfsi (MPEG-1 only), part2_3_length (12) and big_values (9).
            int skip = version == 3 ? (mono ? 9 + 5 + 4 : 9 + 3 + 8) : (mono ? 8 + 1 : 8 + 2);
            int bit = (pos + 4 + (crc ? 2 : 0)) * 8 + skip + 12 + 9;
            if (bit / 8 + 1 >= d.length) {
                break;
            }
            int window = (d[bit / 8] & 0xff) << 8 | (d[bit / 8 + 1] & 0xff);
            if (count == gains.length) {
                int[] bigger = new int[gains.length * 2];
                System.arraycopy(gains, 0, bigger, 0, count);
                gains = bigger;
            }
            gains[count++] = (window >> (8 - bit % 8)) & 0xff;
            pos += length;
        }
        numFrames = count;
        frameGains = new int[count];
        System.arraycopy(gains, 0, frameGains, 0, count);
    }
}
