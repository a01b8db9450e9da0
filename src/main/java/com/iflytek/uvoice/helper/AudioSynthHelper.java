/*
 * Runs the create page's output synthesis in two stages. PrepareAdvancedSourceHelper produces the
 * voice WAV and, when there is one, the decoded background PCM. Its onComplete then starts an
 * AudioMixTask on a CacheForEverHelper thread. Every result reaches the SynthListener on the main
 * thread through the handler, and is dropped if release() has set cancelled by the time it runs.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.SynthInfo;

/**
 * The output synthesis of the create page: PrepareAdvancedSourceHelper synthesizes the text (and
 * fetches and decodes the background music), then an AudioMixTask mixes the voice over the music
 * and encodes the MP3. Progress goes to the listener as 0..100: the preparation fills the first
 * progressScale percent, the mix the rest.
 */
public class AudioSynthHelper implements PrepareAdvancedSourceHelper.PrepareListener, AudioMixTask.MixListener {

    public interface SynthListener {
        void onSynthComplete(String mp3Path, String voicePcmPath, String bgMusicPath, String bgPcmPath);

        void onSynthProgress(int progress);

        void onSynthError(int code);
    }

    /**
     * Splits the progress bar between the two stages. With 50, preparation at 60% shows 30, and
     * the mix at 40% shows 50 + 40 * 50 / 100 = 70.
     */
    public static int progressScale = 50;

    public final Context context;
    public final SynthInfo synthInfo;
    public final BgMusic bgMusic;
    public final SynthListener listener;
    /**
     * Posts to the main looper, so listener calls are made on the UI thread, whichever thread the
     * callbacks come from.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public volatile boolean cancelled;
    public PrepareAdvancedSourceHelper prepareHelper;
    public AudioMixTask mixTask;
    public String bgMusicPath;
    public String bgPcmPath;

    public AudioSynthHelper(Context context, SynthInfo synthInfo, BgMusic bgMusic, SynthListener listener) {
        this.context = context;
        this.synthInfo = synthInfo;
        this.bgMusic = bgMusic;
        this.listener = listener;
    }

    public boolean isMixMode() {
        // Mixing needs background music with a non-blank audio url. Without one, the mix task
        // receives a null background and encodes the voice alone.
        return bgMusic != null && StringUtils2.isNotBlank(bgMusic.audio_url);
    }

    /**
     * Starts once the text conversion has answered (see SynthTextCallback).
     */
    public void start() {
        if (cancelled) {
            return;
        }
        prepareHelper = new PrepareAdvancedSourceHelper(context, synthInfo, bgMusic, this);
        // This is the first stage. Progress, status and completion come back through this object's
        // PrepareListener methods.
        prepareHelper.startPrepare(false);
    }

    public void release() {
        // Set before the cancels, so results already posted to the handler see it and are dropped.
        cancelled = true;
        if (prepareHelper != null) {
            prepareHelper.cancel();
            prepareHelper = null;
        }
        if (mixTask != null) {
            mixTask.stop();
            mixTask = null;
        }
    }

    @Override
    public void onStatus(int status) {
        // Any preparation status is reported to the listener as an error with that code.
        onMixError(status);
    }

    @Override
    public void onProgress(int progress) {
        // Preparation progress is scaled into the first progressScale percent of the total.
        postProgress(progress * progressScale / 100);
    }

    @Override
    public void onComplete(int pcmSamples, String wavPath, String pcmPath, String bgMusicPath, String decodedBgMusicPath) {
        if (cancelled) {
            return;
        }
        this.bgMusicPath = bgMusicPath;
        this.bgPcmPath = decodedBgMusicPath;
        float bgVolume = bgMusic != null ? bgMusic.getBgMVolume() : 0F;
        long fadeIn = bgMusic != null ? bgMusic.getBgMHeaderTime() : 0L;
        long fadeOut = bgMusic != null ? bgMusic.getBgMEndTime() : 0L;
        // The background paths are kept even when mixing is skipped, so onSynthComplete still
        // passes them on.
        mixTask = new AudioMixTask(wavPath, isMixMode() ? decodedBgMusicPath : null, bgVolume, fadeIn, fadeOut, this);
        CacheForEverHelper.execute(mixTask);
    }

    @Override
    public void onMixProgress(int percent) {
        // The mix's 0..100 fills the remaining 100 - progressScale percent, after the
        // preparation's share.
        postProgress(progressScale + percent * (100 - progressScale) / 100);
    }

    @Override
    public void onMixComplete(final String mp3Path, final String voicePcmPath) {
        // The mix task calls this from its worker thread, so the call is moved to the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onSynthComplete(mp3Path, voicePcmPath, bgMusicPath, bgPcmPath);
                }
            }
        });
    }

    @Override
    public void onMixError(final int code) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onSynthError(code);
                }
            }
        });
    }

    private void postProgress(final int progress) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    listener.onSynthProgress(progress);
                }
            }
        });
    }
}
