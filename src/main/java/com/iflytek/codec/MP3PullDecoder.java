package com.iflytek.codec;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

/**
 * MP3 decoding by handle: startDecode pulls MP3 data from the registered input stream until it
 * ends or stopDecode is called, and writes each frame as 16-bit little-endian interleaved PCM to
 * the registered output stream (one write(byte[]) a frame). The decoding is JLayer's.
 */
public final class MP3PullDecoder {
    private static final Map<Long, Session> SESSIONS = new ConcurrentHashMap<Long, Session>();
    private static final AtomicLong NEXT = new AtomicLong(1);

    private static final class Session {
        InputStream in;
        OutputStream out;
        volatile boolean stopped;
        volatile long progressMs;
    }

    public static long initDecoder() {
        long handle = NEXT.getAndIncrement();
        SESSIONS.put(handle, new Session());
        return handle;
    }

    public static boolean registerInputStream(long handle, InputStream in) {
        Session s = SESSIONS.get(handle);
        if (s == null || in == null) {
            return false;
        }
        s.in = in;
        return true;
    }

    public static boolean registerOutputStream(long handle, OutputStream out) {
        Session s = SESSIONS.get(handle);
        if (s == null || out == null) {
            return false;
        }
        s.out = out;
        return true;
    }

    /** Decodes to the end: 0 when the input ended or decoding was stopped, -1 without streams, -2 on a decoding error. */
    public static int startDecode(long handle) {
        Session s = SESSIONS.get(handle);
        if (s == null || s.in == null || s.out == null) {
            return -1;
        }
        Bitstream bitstream = new Bitstream(s.in);
        Decoder decoder = new Decoder();
        try {
            Header header;
            double decodedMs = s.progressMs;
            while (!s.stopped && (header = bitstream.readFrame()) != null) {
                SampleBuffer samples = (SampleBuffer) decoder.decodeFrame(header, bitstream);
                short[] pcm = samples.getBuffer();
                int count = samples.getBufferLength();
                byte[] bytes = new byte[count * 2];
                for (int i = 0; i < count; i++) {
                    bytes[2 * i] = (byte) pcm[i];
                    bytes[2 * i + 1] = (byte) (pcm[i] >> 8);
                }
                s.out.write(bytes);
                decodedMs += header.ms_per_frame();
                s.progressMs = (long) decodedMs;
                bitstream.closeFrame();
            }
            return 0;
        } catch (Exception e) {
            return -2;
        }
    }

    /** Milliseconds of audio decoded so far. */
    public static long getDecodeProgress(long handle) {
        Session s = SESSIONS.get(handle);
        return s != null ? s.progressMs : 0;
    }

    public static void stopDecode(long handle) {
        Session s = SESSIONS.get(handle);
        if (s != null) {
            s.stopped = true;
        }
    }

    public static void unInitDecoder(long handle) {
        SESSIONS.remove(handle);
    }
}
