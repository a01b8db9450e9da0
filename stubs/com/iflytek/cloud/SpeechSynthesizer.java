// Stand-in for the speech SDK's SpeechSynthesizer. No voice engine is served: "speaking" a
// text takes a time that follows its length and speed and reports begin, progress and completion
// on the main thread without sound; synthesizeToUri writes a generated tone (one short note per
// character, 16-bit mono at "sample_rate") as WAV when "audio_format" is "wav", else raw PCM.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.msc.util.log.DebugLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private static final int ERROR_EMPTY_TEXT = 20009;
    private static final int ERROR_WRITE_FILE = 20010;
    private static final int TICK_MS = 100;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private Speaking speaking;

    private SpeechSynthesizer() {
    }

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        // A new instance comes back every time, with init code 0, even when
        // SpeechUtility.createUtility was never called. The SDK's createSynthesizer gives null
        // until that utility has been created.
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(0);
                }
            });
        }
        return synthesizer;
    }

    /** "params" with null clears every parameter set before. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            params.clear();
        } else if (value == null) {
            params.remove(key);
        } else {
            params.put(key, value);
        }
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        stopSpeaking();
        int chars = spokenChars(text);
        if (chars == 0) {
            return ERROR_EMPTY_TEXT;
        }
        DebugLog.log("startSpeaking " + chars + " chars");
        // The length here is a fixed time per counted character. For example, 10 characters at
        // speed 50 last 10 × 200 = 2000 ms, reported in 20 ticks of 100 ms. With the SDK, the time
        // follows the synthesized audio as it plays.
        speaking = new Speaking(chars, chars * msPerChar(), listener);
        speaking.start();
        return 0;
    }

    public int synthesizeToUri(final String text, final String uri, final SynthesizerListener listener) {
        stopSpeaking();
        final int chars = spokenChars(text);
        if (chars == 0) {
            return ERROR_EMPTY_TEXT;
        }
        // Only sample_rate, audio_format, volume and speed shape the output here. Other voice
        // parameters such as voice_name and pitch, which the SDK applies, have no effect.
        final int sampleRate = intParam("sample_rate", 16000);
        final boolean wav = "wav".equalsIgnoreCase(params.get("audio_format"));
        final int samplesPerChar = sampleRate * msPerChar() / 1000;
        final int volume = intParam("volume", 50);
        new Thread("tts-to-file") {
            @Override
            public void run() {
                SpeechError error = null;
                try {
                    writeAudio(uri, text, sampleRate, samplesPerChar, volume, wav);
                } catch (IOException e) {
                    error = new SpeechError(ERROR_WRITE_FILE, String.valueOf(e.getMessage()));
                }
                final SpeechError result = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            if (result == null) {
                                listener.onBufferProgress(100, 0, chars, null);
                            }
                            listener.onCompleted(result);
                        }
                    }
                });
            }
        }.start();
        return 0;
    }

    public void pauseSpeaking() {
        if (speaking != null) {
            speaking.pause();
        }
    }

    public void resumeSpeaking() {
        if (speaking != null) {
            speaking.resume();
        }
    }

    /** Ends the current text without a completion callback. */
    public void stopSpeaking() {
        if (speaking != null) {
            speaking.cancel();
            speaking = null;
        }
    }

    public boolean isSpeaking() {
        return speaking != null && !speaking.done;
    }

    public boolean destroy() {
        stopSpeaking();
        params.clear();
        return true;
    }

    /** Characters that are spoken: whitespace and "[...]" control marks take no time. */
    private static int spokenChars(String text) {
        if (text == null) {
            return 0;
        }
        return text.replaceAll("\\[[^\\]]*\\]", "").replaceAll("\\s", "").length();
    }

    /** 200 ms a character at the default speed 50; from 350 ms (speed 0) to 50 ms (speed 100). */
    private int msPerChar() {
        int speed = Math.max(0, Math.min(100, intParam("speed", 50)));
        return 350 - 3 * speed;
    }

    private int intParam(String key, int fallback) {
        try {
            return Integer.parseInt(params.get(key).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static void writeAudio(String path, String text, int sampleRate, int samplesPerChar,
                                   int volume, boolean wav) throws IOException {
        String spoken = text.replaceAll("\\[[^\\]]*\\]", "").replaceAll("\\s", "");
        int dataBytes = spoken.length() * samplesPerChar * 2;
        File file = new File(path);
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
            if (wav) {
                writeWavHeader(out, sampleRate, dataBytes);
            }
            double amplitude = 60 * Math.max(0, Math.min(100, volume));
            for (int i = 0; i < spoken.length(); i++) {
                // One note a character, its pitch taken from the character; the last fifth is
                // silence between notes.
                double freq = 180 + (spoken.charAt(i) % 32) * 12;
                int voiced = samplesPerChar * 4 / 5;
                for (int n = 0; n < samplesPerChar; n++) {
                    int v = n < voiced ? (int) (amplitude * Math.sin(2 * Math.PI * freq * n / sampleRate)) : 0;
                    out.write(v & 0xff);
                    out.write((v >> 8) & 0xff);
                }
            }
        }
    }

    private static void writeWavHeader(OutputStream out, int sampleRate, int dataBytes) throws IOException {
        out.write(new byte[]{'R', 'I', 'F', 'F'});
        writeInt(out, 36 + dataBytes);
        out.write(new byte[]{'W', 'A', 'V', 'E', 'f', 'm', 't', ' '});
        writeInt(out, 16);
        writeShort(out, 1);
        writeShort(out, 1);
        writeInt(out, sampleRate);
        writeInt(out, sampleRate * 2);
        writeShort(out, 2);
        writeShort(out, 16);
        out.write(new byte[]{'d', 'a', 't', 'a'});
        writeInt(out, dataBytes);
    }

    private static void writeInt(OutputStream out, int v) throws IOException {
        writeShort(out, v & 0xffff);
        writeShort(out, (v >>> 16) & 0xffff);
    }

    private static void writeShort(OutputStream out, int v) throws IOException {
        out.write(v & 0xff);
        out.write((v >> 8) & 0xff);
    }

    /** One text being "spoken": a timer on the main thread that pause and resume hold and free. */
    private final class Speaking implements Runnable {
        final int chars;
        final int durationMs;
        final SynthesizerListener listener;
        int elapsedMs;
        boolean paused;
        boolean done;

        Speaking(int chars, int durationMs, SynthesizerListener listener) {
            this.chars = chars;
            this.durationMs = durationMs;
            this.listener = listener;
        }

        void start() {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (done || listener == null) {
                        return;
                    }
                    listener.onBufferProgress(100, 0, chars, null);
                    listener.onSpeakBegin();
                    mainHandler.postDelayed(Speaking.this, TICK_MS);
                }
            });
        }

        @Override
        public void run() {
            if (done || paused) {
                return;
            }
            elapsedMs = Math.min(durationMs, elapsedMs + TICK_MS);
            int percent = elapsedMs * 100 / durationMs;
            if (listener != null) {
                listener.onSpeakProgress(percent, 0, chars * percent / 100);
            }
            if (elapsedMs >= durationMs) {
                done = true;
                if (listener != null) {
                    listener.onCompleted(null);
                }
            } else {
                mainHandler.postDelayed(this, TICK_MS);
            }
        }

        void pause() {
            if (!done && !paused) {
                paused = true;
                mainHandler.removeCallbacks(this);
                if (listener != null) {
                    listener.onSpeakPaused();
                }
            }
        }

        void resume() {
            if (!done && paused) {
                paused = false;
                if (listener != null) {
                    listener.onSpeakResumed();
                }
                mainHandler.postDelayed(this, TICK_MS);
            }
        }

        void cancel() {
            done = true;
            mainHandler.removeCallbacks(this);
        }
    }
}
