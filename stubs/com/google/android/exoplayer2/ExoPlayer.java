// Stand-in for ExoPlayer's com.google.android.exoplayer2.ExoPlayer (made by its Builder's build),
// playing through android.media.MediaPlayer. addListener holds a listener once. The listeners
// hear, on the thread that prepared the player, each change of state (2 buffering on prepare,
// 3 ready, 4 ended, 1 idle after stop or an error), the video size, the first frame and errors.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.CopyOnWriteArraySet;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.video.VideoSize;

public class ExoPlayer implements Player {
    /** The duration while none is known, as ExoPlayer's C.TIME_UNSET. */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    private final Context context;
    private final CopyOnWriteArraySet<Player.Listener> listeners = new CopyOnWriteArraySet<>();
    private MediaPlayer mediaPlayer;
    private boolean prepared;
    private SurfaceHolder surfaceHolder;
    private MediaSource mediaSource;
    private boolean playWhenReady;
    private int scalingMode = MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    private int playbackState = 1;

    private final SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(holder);
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mediaPlayer != null) {
                mediaPlayer.setDisplay(null);
            }
        }
    };

    ExoPlayer(Context context) {
        this.context = context;
    }

    public static class Builder {
        private final Context context;

        /**
         * renderersFactory is ignored in this stub; ExoPlayer builds its renderers from it.
         */
        public Builder(Context context, DefaultRenderersFactory renderersFactory) {
            this.context = context;
        }

        public ExoPlayer build() {
            return new ExoPlayer(context);
        }
    }

    public void addListener(Player.Listener listener) {
        listeners.add(listener);
    }

    public void setVideoSurfaceView(SurfaceView surfaceView) {
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
        }
        surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();
        if (surfaceHolder != null) {
            surfaceHolder.addCallback(surfaceCallback);
            if (mediaPlayer != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                mediaPlayer.setDisplay(surfaceHolder);
            }
        }
    }

    public void setVideoScalingMode(int videoScalingMode) {
        scalingMode = videoScalingMode;
        if (prepared) {
            mediaPlayer.setVideoScalingMode(videoScalingMode);
        }
    }

    public void setMediaSource(MediaSource source) {
        mediaSource = source;
    }

    public void setPlayWhenReady(boolean play) {
        playWhenReady = play;
        if (prepared) {
            // After playback ends (state 4), start here makes MediaPlayer play again from the
            // beginning while the reported state stays 4; ExoPlayer stays ended until a seek.
            if (play) {
                mediaPlayer.start();
            } else if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        if (!prepared) {
            return TIME_UNSET;
        }
        int duration = mediaPlayer.getDuration();
        return duration < 0 ? TIME_UNSET : duration;
    }

    public void prepare() {
        releasePlayer();
        if (mediaSource == null) {
            return;
        }
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) {
                return;
            }
            prepared = true;
            mp.setVideoScalingMode(scalingMode);
            state(3);
            if (playWhenReady) {
                mp.start();
            }
        });
        player.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (width > 0 && height > 0) {
                for (Player.Listener listener : listeners) {
                    listener.onVideoSizeChanged(new VideoSize(width, height));
                }
            }
        });
        // Only the first-frame event is passed on, so a stall in mid-play is never reported as
        // state 2 here, whereas ExoPlayer reports rebuffering as STATE_BUFFERING.
        player.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                for (Player.Listener listener : listeners) {
                    listener.onRenderedFirstFrame();
                }
            }
            return false;
        });
        player.setOnCompletionListener(mp -> state(4));
        player.setOnErrorListener((mp, what, extra) -> {
            fail(new PlaybackException("MediaPlayer error " + what + "/" + extra, null,
                    PlaybackException.ERROR_CODE_UNSPECIFIED));
            return true;
        });
        try {
            player.setDataSource(context, mediaSource.getMediaItem().uri);
            if (surfaceHolder != null && surfaceHolder.getSurface() != null && surfaceHolder.getSurface().isValid()) {
                player.setDisplay(surfaceHolder);
            }
            state(2);
            player.prepareAsync();
        } catch (Exception e) {
            fail(new PlaybackException(String.valueOf(e.getMessage()), e, PlaybackException.ERROR_CODE_UNSPECIFIED));
        }
    }

    public void stop() {
        if (mediaPlayer != null && prepared) {
            mediaPlayer.stop();
        }
        prepared = false;
        state(1);
    }

    public void release() {
        releasePlayer();
        if (surfaceHolder != null) {
            surfaceHolder.removeCallback(surfaceCallback);
            surfaceHolder = null;
        }
        listeners.clear();
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    private void fail(PlaybackException error) {
        releasePlayer();
        for (Player.Listener listener : listeners) {
            listener.onPlayerError(error);
        }
        state(1);
    }

    private void state(int playbackState) {
        if (playbackState == this.playbackState) {
            return;
        }
        this.playbackState = playbackState;
        for (Player.Listener listener : listeners) {
            listener.onPlaybackStateChanged(playbackState);
        }
    }
}
