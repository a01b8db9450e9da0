/*
 * Makes the MP3 of a work in one run() on the caller's thread. First, the encrypted voice WAV is
 * decrypted to a temporary file and decoded to PCM. If background PCM exists, an
 * AudioMixAdvanceRunnable mixes the voice over it, and its completion callback starts the MP3
 * encoder on the mix. If not, the voice PCM is encoded directly. The encoder's completion
 * re-encrypts the voice PCM and reports both paths. The stopped flag is checked between steps and
 * silences every callback once stop() has been called.
 */
package com.iflytek.uvoice.helper;

import com.iflytek.audioprocessor.AudioMixAdvanceRunnable;
import com.iflytek.audioprocessor.BaseAudioTask;
import com.iflytek.audioprocessor.Mp3EncodeTask;
import com.iflytek.codec.WavAudioDecoder;
import com.iflytek.common.util.AesUtil;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.utils.AudioFileUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Turns the synthesized voice into the MP3 of a work: the voice WAV (kept encrypted) is decrypted
 * and decoded to PCM, mixed over the background PCM when there is one, and encoded to MP3; the
 * voice PCM handed on is encrypted like the WAV. Runs on a worker thread; stop() ends it at the
 * next step.
 */
public class AudioMixTask implements Runnable, BaseAudioTask.Listener {
    private static final String TAG = "AudioMixTask";

    public interface MixListener {
        /** Percent of the mix and encode work done. */
        void onMixProgress(int percent);

        void onMixComplete(String mp3Path, String voicePcmPath);

        void onMixError(int code);
    }

    public final String voiceWavPath;
    public final String bgPcmPath;
    public final float bgVolume;
    public final long fadeInMillis;
    public final long fadeOutMillis;
    public final MixListener listener;
    public final String voicePcmPath;
    public final String mixPcmPath;
    public final String mp3Path;

    public WavAudioDecoder decoder;
    public AudioMixAdvanceRunnable mixer;
    public Mp3EncodeTask encoder;
    public volatile boolean stopped;
    /**
     * Used for the mix format and the encoder. It stays 16000 when the WAV probe returns 0 or
     * less.
     */
    public int sampleRate = 16000;

    /**
     * bgPcmPath null: the voice alone is encoded.
     */
    public AudioMixTask(String voiceWavPath, String bgPcmPath, float bgVolume, long fadeInMillis, long fadeOutMillis,
                        MixListener listener) {
        this.voiceWavPath = voiceWavPath;
        this.bgPcmPath = bgPcmPath;
        this.bgVolume = bgVolume;
        this.fadeInMillis = fadeInMillis;
        this.fadeOutMillis = fadeOutMillis;
        this.listener = listener;
        // All outputs are placed next to the input. For example, a.wav gives a.wav.voice.pcm,
        // a.wav.mix.pcm and a.wav.mp3.
        this.voicePcmPath = voiceWavPath + ".voice.pcm";
        this.mixPcmPath = voiceWavPath + ".mix.pcm";
        this.mp3Path = voiceWavPath + ".mp3";
    }

    @Override
    public void run() {
        // The plaintext copy only exists during decoding. The finally block below deletes it on
        // every path, including errors and early returns.
        String plainWav = voiceWavPath + ".decrypt";
        try {
            AesUtil.decryptFile(voiceWavPath, plainWav, UVoiceApplication.getInstance().getShortId());
            int rate = AudioFileUtils.getWavSampleCount(plainWav);
            if (rate > 0) {
                sampleRate = rate;
            }
            // A stop() that arrives during decryption ends the run here, before decoding starts.
            if (stopped) {
                return;
            }
            WavAudioDecoder wavDecoder = new WavAudioDecoder();
            decoder = wavDecoder;
            int ret;
            try {
                wavDecoder.setInputStream(new FileInputStream(plainWav));
                wavDecoder.setOutputStream(new FileOutputStream(voicePcmPath));
                ret = wavDecoder.startDecode();
            } finally {
                // The decoder is released even if opening the streams or decoding throws. A
                // non-zero return is then reported as error -1.
                wavDecoder.release();
            }
            if (ret != 0) {
                onError(-1, 0);
                return;
            }
        } catch (Exception e) {
            LogUtil.error(TAG, "voice decode failed: " + e);
            onError(-1, 0);
            return;
        } finally {
            FileUtils.deleteFile(plainWav);
        }
        if (stopped) {
            return;
        }
        // Mixing happens only when the background file exists and has content. Otherwise the voice
        // PCM alone goes to the encoder, and mixer stays null, which onProgress relies on.
        if (bgPcmPath != null && FileUtils.isFileNotEmpty(bgPcmPath)) {
            mixer = new AudioMixAdvanceRunnable(voicePcmPath, bgPcmPath, mixPcmPath, 1.0F, bgVolume, this);
            mixer.setFormat(sampleRate, 1, 16);
            // The fades in milliseconds are passed both here and through setFadeTimes.
            mixer.setTimings(1, 0, 0, fadeInMillis, fadeOutMillis);
            mixer.setFadeTimes(fadeInMillis, fadeOutMillis);
            mixer.run();
        } else {
            encode(voicePcmPath);
        }
    }

    private void encode(String pcmPath) {
        if (stopped) {
            return;
        }
        // Runs synchronously, so run() returns only after encoding has finished or been cancelled.
        encoder = new Mp3EncodeTask(pcmPath, mp3Path, 1, sampleRate, sampleRate * 16 / 1000, this);
        encoder.run();
    }

    /**
     * Sets the flag first so that callbacks raised by the cancels below find stopped set and stay
     * silent.
     */
    public void stop() {
        stopped = true;
        if (mixer != null) {
            mixer.cancel();
        }
        if (encoder != null) {
            encoder.cancel();
        }
    }

    @Override
    public void onProgress(int progress, int all, int command) {
        if (!stopped && listener != null && all > 0) {
            // the mix takes the first half when there is one, the encoding the rest
            int done = progress * 100 / all;
            // If there is no mixer, the encoder reports 0..100 directly. Otherwise, for example
            // with progress 30 of 60 (done 50), the mix reports 25 and an encoding callback with
            // command 8 reports 75.
            listener.onMixProgress(mixer == null ? done : (command == 8 ? 50 + done / 2 : done / 2));
        }
    }

    @Override
    public void onComplete(String audioFilePath, int command) {
        if (stopped) {
            return;
        }
        // A completion with command 8 finishes the work. Any other completion is taken as the mix
        // being done and starts encoding of the mix PCM.
        if (command == 8) {
            FileUtils.deleteFile(mixPcmPath);
            // the voice PCM is kept encrypted, as the synthesis keeps its files and the advanced
            // setup reads them
            try {
                // The encrypted copy replaces the plain PCM through a rename. If encryption fails,
                // the plain file is kept and completion is still reported.
                AesUtil.encryptFile(voicePcmPath, voicePcmPath + ".encrypt", UVoiceApplication.getInstance().getShortId());
                FileUtils.renameFile(new java.io.File(voicePcmPath + ".encrypt"), voicePcmPath);
            } catch (Exception e) {
                LogUtil.error(TAG, "voice encrypt failed: " + e);
            }
            if (listener != null) {
                listener.onMixComplete(mp3Path, voicePcmPath);
            }
        } else {
            encode(mixPcmPath);
        }
    }

    @Override
    public void onError(int code, int command) {
        // Errors after stop() are dropped, as are decode failures reported through this method
        // with command 0.
        if (!stopped && listener != null) {
            listener.onMixError(code);
        }
    }
}
