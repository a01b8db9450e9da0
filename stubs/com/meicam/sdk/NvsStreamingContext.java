// Stand-in for the video engine SDK's streaming context (com.meicam.sdk.NvsStreamingContext), a renderer that the
// app drives: it keeps the timelines the app builds, "plays" one by moving its position in real time with the
// playback callbacks on the main thread, seeks, and "compiles" by writing a plain text account of the timeline to
// the output path, with the compile callbacks. No licence is ever verified: like the engine without a valid
// licence, it runs with its watermark flag set, which the compiled output records.
package com.meicam.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;

public class NvsStreamingContext {
    public static final int STREAMING_ENGINE_STATE_STOPPED = 0;
    public static final int STREAMING_ENGINE_STATE_PLAYBACK = 3;
    public static final int STREAMING_ENGINE_STATE_COMPILE = 5;

    private static final long FRAME_MILLIS = 40;
    // The builtin transitions of the engine build the app ships, in the order of the transition assets the app
    // installs with it (its pictures and names, which the editor pairs with this list by position); the first is
    // the engine's default.
    private static final List<String> BUILTIN_TRANSITIONS = Arrays.asList(
            "Fade", "Drops", "Boom", "3D Glitch Shake", "3D Windmill", "3D Paging", "Let Ball Out", "Flash",
            "Flash 2", "Black Out", "Black Out 2", "Splits White");

    private static NvsStreamingContext instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<NvsTimeline> timelines = new ArrayList<>();
    private final NvsAssetPackageManager assetPackageManager = new NvsAssetPackageManager();
    private boolean watermark;
    private boolean defaultCaptionFade = true;
    private int state = STREAMING_ENGINE_STATE_STOPPED;
    private PlaybackCallback playbackCallback;
    private PlaybackCallback2 playbackCallback2;
    private CompileCallback compileCallback;
    private CompileCallback2 compileCallback2;
    private StreamingEngineCallback engineCallback;
    private Hashtable<String, Object> compileConfigurations;
    private int customCompileVideoHeight;

    private NvsTimeline playing;
    private long playStart;
    private long playEnd;
    private long playStartedAt;
    private final Runnable playbackTick = this::playbackTick;
    private NvsTimeline compiling;

    private NvsStreamingContext() {
    }

    /**
     * Starts the engine. The licence file is not read, so it never counts as valid: the engine runs as it does
     * without a licence, with its watermark flag set.
     */
    public static NvsStreamingContext init(Context context, String licensePath, int flags) {
        if (instance == null) {
            instance = new NvsStreamingContext();
        }
        instance.watermark = true;
        return instance;
    }

    /** The engine started by init, or null before init and after close. */
    public static NvsStreamingContext getInstance() {
        return instance;
    }

    public static void close() {
        if (instance != null) {
            instance.stop();
            instance.timelines.clear();
            instance = null;
        }
    }

    public NvsAssetPackageManager getAssetPackageManager() {
        return assetPackageManager;
    }

    public List<String> getAllBuiltinVideoTransitionNames() {
        return new ArrayList<>(BUILTIN_TRANSITIONS);
    }

    public void setDefaultCaptionFade(boolean fade) {
        defaultCaptionFade = fade;
    }

    /** The family name a font file is registered under (its file name less the extension); "" if unreadable. */
    public String registerFontByFilePath(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return "";
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** A new timeline; null for a frame size the engine does not take. */
    public NvsTimeline createTimeline(NvsVideoResolution videoRes, NvsRational videoFps, NvsAudioResolution audioRes) {
        if (videoRes == null || videoFps == null || audioRes == null
                || !NvsTimeline.isValidSize(videoRes.imageWidth, videoRes.imageHeight)) {
            return null;
        }
        NvsTimeline timeline = new NvsTimeline(videoRes, videoFps, audioRes);
        timelines.add(timeline);
        return timeline;
    }

    public boolean removeTimeline(NvsTimeline timeline) {
        if (timeline == playing || timeline == compiling) {
            stop();
        }
        return timelines.remove(timeline);
    }

    public boolean connectTimelineWithLiveWindowExt(NvsTimeline timeline, NvsLiveWindowExt liveWindow) {
        if (timeline == null || liveWindow == null) {
            return false;
        }
        liveWindow.timeline = timeline;
        liveWindow.invalidate();
        return true;
    }

    public NvsVideoFrameRetriever createVideoFrameRetriever(String path) {
        return new NvsVideoFrameRetriever(path);
    }

    public void setPlaybackCallback(PlaybackCallback callback) {
        playbackCallback = callback;
    }

    public void setPlaybackCallback2(PlaybackCallback2 callback) {
        playbackCallback2 = callback;
    }

    public void setCompileCallback(CompileCallback callback) {
        compileCallback = callback;
    }

    public void setCompileCallback2(CompileCallback2 callback) {
        compileCallback2 = callback;
    }

    public void setStreamingEngineCallback(StreamingEngineCallback callback) {
        engineCallback = callback;
    }

    /** Stops playback (onPlaybackStopped follows) or compiling (it fails). */
    public void stop() {
        handler.removeCallbacks(playbackTick);
        final NvsTimeline stopped = playing;
        final NvsTimeline cancelled = compiling;
        playing = null;
        compiling = null;
        if (stopped != null) {
            handler.post(() -> {
                if (playbackCallback != null) {
                    playbackCallback.onPlaybackStopped(stopped);
                }
            });
        }
        if (cancelled != null) {
            handler.post(() -> compileEnded(cancelled, false));
        }
        setState(STREAMING_ENGINE_STATE_STOPPED);
    }

    /** Shows the frame at position: playback stops and the timeline's position moves there. */
    public boolean seekTimeline(NvsTimeline timeline, long position, int proxyScale, int flags) {
        if (timeline == null || position < 0 || position > timeline.getDuration()) {
            return false;
        }
        if (playing != null) {
            stop();
        }
        timeline.position = position;
        return true;
    }

    /** Plays from start to end (an end below 0 or past the duration means the duration), in real time. */
    public boolean playbackTimeline(NvsTimeline timeline, long start, long end, int proxyScale, boolean preload,
            int flags) {
        if (timeline == null) {
            return false;
        }
        long duration = timeline.getDuration();
        if (end < 0 || end > duration) {
            end = duration;
        }
        if (start < 0 || start >= end) {
            return false;
        }
        stop();
        playing = timeline;
        playStart = start;
        playEnd = end;
        playStartedAt = SystemClock.uptimeMillis();
        timeline.position = start;
        setState(STREAMING_ENGINE_STATE_PLAYBACK);
        handler.post(() -> {
            if (playing == timeline && playbackCallback != null) {
                playbackCallback.onPlaybackPreloadingCompletion(timeline);
            }
        });
        handler.post(playbackTick);
        return true;
    }

    private void playbackTick() {
        NvsTimeline timeline = playing;
        if (timeline == null) {
            return;
        }
        long position = playStart + (SystemClock.uptimeMillis() - playStartedAt) * 1000;
        if (position >= playEnd) {
            timeline.position = playEnd;
            playing = null;
            setState(STREAMING_ENGINE_STATE_STOPPED);
            if (playbackCallback != null) {
                playbackCallback.onPlaybackEOF(timeline);
            }
            return;
        }
        timeline.position = position;
        if (playbackCallback2 != null) {
            playbackCallback2.onPlaybackTimelinePosition(timeline, position);
        }
        handler.postDelayed(playbackTick, FRAME_MILLIS);
    }

    public void setCompileConfigurations(Hashtable<String, Object> configurations) {
        compileConfigurations = configurations;
    }

    public void setCustomCompileVideoHeight(int height) {
        customCompileVideoHeight = height;
    }

    /**
     * Compiles [start, end) of the timeline to outputPath: progress is reported on the main thread, then the file
     * is written and onCompileFinished follows (onCompileFailed when it cannot be written).
     */
    public boolean compileTimeline(NvsTimeline timeline, long start, long end, String outputPath,
            int resolutionGrade, int bitrateGrade, int flags) {
        if (timeline == null || outputPath == null || outputPath.isEmpty() || start < 0 || end <= start) {
            return false;
        }
        stop();
        compiling = timeline;
        setState(STREAMING_ENGINE_STATE_COMPILE);
        for (int progress = 0; progress <= 100; progress += 25) {
            final int reported = progress;
            handler.post(() -> {
                if (compiling == timeline && compileCallback != null) {
                    compileCallback.onCompileProgress(timeline, reported);
                }
            });
        }
        handler.post(() -> {
            if (compiling != timeline) {
                return;
            }
            compiling = null;
            setState(STREAMING_ENGINE_STATE_STOPPED);
            compileEnded(timeline, write(timeline, start, end, new File(outputPath)));
        });
        return true;
    }

    private void compileEnded(NvsTimeline timeline, boolean done) {
        if (compileCallback != null) {
            if (done) {
                compileCallback.onCompileFinished(timeline);
            } else {
                compileCallback.onCompileFailed(timeline);
            }
        }
        if (compileCallback2 != null) {
            compileCallback2.onCompileCompleted(timeline, done);
        }
    }

    private boolean write(NvsTimeline timeline, long start, long end, File output) {
        NvsVideoResolution res = timeline.getVideoRes();
        int height = customCompileVideoHeight > 0 ? customCompileVideoHeight : res.imageHeight;
        try (Writer out = new FileWriter(output)) {
            out.write("timeline " + res.imageWidth + "x" + res.imageHeight + " compiled at height " + height
                    + " from " + start + " to " + end + " us\n");
            out.write("watermark " + watermark + "\n");
            if (compileConfigurations != null && compileConfigurations.get("bitrate") != null) {
                out.write("bitrate " + compileConfigurations.get("bitrate") + "\n");
            }
            for (NvsTrack track : timeline.videoTracks) {
                for (NvsClip clip : track.clips) {
                    out.write("video " + clip.filePath + " at " + clip.inPoint + " trim " + clip.trimIn + "-"
                            + clip.trimOut + "\n");
                }
            }
            for (NvsTrack track : timeline.audioTracks) {
                for (NvsClip clip : track.clips) {
                    out.write("audio " + clip.filePath + " at " + clip.inPoint + " trim " + clip.trimIn + "-"
                            + clip.trimOut + "\n");
                }
            }
            for (NvsTimelineCaption caption : timeline.captions) {
                out.write("caption " + caption.getInPoint() + "-" + caption.getOutPoint() + " " + caption.getText()
                        + "\n");
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private void setState(int newState) {
        if (state == newState) {
            return;
        }
        state = newState;
        handler.post(() -> {
            if (engineCallback != null) {
                engineCallback.onStreamingEngineStateChanged(newState);
            }
        });
    }

    public interface PlaybackCallback {
        void onPlaybackPreloadingCompletion(NvsTimeline timeline);

        void onPlaybackStopped(NvsTimeline timeline);

        void onPlaybackEOF(NvsTimeline timeline);
    }

    public interface PlaybackCallback2 {
        void onPlaybackTimelinePosition(NvsTimeline timeline, long position);
    }

    public interface CompileCallback {
        void onCompileProgress(NvsTimeline timeline, int progress);

        void onCompileFinished(NvsTimeline timeline);

        void onCompileFailed(NvsTimeline timeline);
    }

    public interface CompileCallback2 {
        void onCompileCompleted(NvsTimeline timeline, boolean succeeded);
    }

    public interface StreamingEngineCallback {
        void onStreamingEngineStateChanged(int state);

        void onFirstVideoFramePresented(NvsTimeline timeline);
    }
}
