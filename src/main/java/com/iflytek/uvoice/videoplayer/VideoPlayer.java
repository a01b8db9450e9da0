/*
 * Wraps one android MediaPlayer, keeps an integer state in step with the calls made on it, and
 * forwards the player's callbacks to an optional VideoPlayerListener. The constructor builds the
 * player and registers this object for all five callbacks. loadUrl sets the source and prepares on
 * a worker thread, and onPrepared moves state to 3, after which start, pause and seekTo act on the
 * player directly. An error sets state 8 and starts a background reset, and the completion
 * callback that follows it is swallowed rather than forwarded. release, the threads started by
 * resetAsync and loadUrl, and three of the callbacks synchronize on this instance.
 */
package com.iflytek.uvoice.videoplayer;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import com.iflytek.common.util.StringUtils2;

public class VideoPlayer implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener {
    /**
     * Volatile because worker threads and player callbacks write it while other threads read it.
     */
    public volatile int state;
    public MediaPlayer mediaPlayer = null;
    public VideoPlayerListener listener = null;

    public VideoPlayer() {
        initPlayer();
    }

    public int getPosition() {
        // Reading the field once into a local means that a release which clears it after the check
        // cannot cause a null dereference.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            return mediaPlayer.getDuration();
        }
        return 0;
    }

    public int getState() {
        return this.state;
    }

    public VideoPlayerListener getListener() {
        return this.listener;
    }

    public final void initPlayer() {
        // Called by the constructor; the player has no data source until loadUrl runs.
        MediaPlayer mediaPlayer = new MediaPlayer();
        this.mediaPlayer = mediaPlayer;
        mediaPlayer.setAudioStreamType(3);
        this.mediaPlayer.setOnBufferingUpdateListener(this);
        this.mediaPlayer.setOnCompletionListener(this);
        this.mediaPlayer.setOnErrorListener(this);
        this.mediaPlayer.setOnPreparedListener(this);
        this.mediaPlayer.setOnSeekCompleteListener(this);
        this.state = 1;
    }

    public boolean isPlaying() {
        // Only 4, written by start, counts as playing; pause, completion and errors all move state
        // off 4.
        return this.state == 4;
    }

    public void pause() {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            this.state = 5;
        }
    }

    public void release() {
        // The shared lock keeps release from running in the middle of the player calls made by the
        // load or reset threads.
        synchronized (this) {
            MediaPlayer mediaPlayer = this.mediaPlayer;
            if (mediaPlayer != null) {
                mediaPlayer.release();
                this.mediaPlayer = null;
            }
            this.state = 9;
        }
    }

    /** Resets the player on a background thread. */
    public void resetAsync() {
        // The reset runs off the calling thread. State returns to 1 only when that thread
        // finishes (after an error, when onCompletion absorbs it), not when this method returns.
        if (this.mediaPlayer != null) {
            new Thread(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    synchronized (VideoPlayer.this) {
                        // release may take the lock first, so the player is checked again inside
                        // it.
                        if (VideoPlayer.this.mediaPlayer == null) {
                            return;
                        }
                        VideoPlayer.this.mediaPlayer.reset();
                        // An error's 8 is kept so that the completion callback that follows can be
                        // recognised and skipped.
                        if (VideoPlayer.this.state != 8) {
                            VideoPlayer.this.state = 1;
                        }
                    }
                }
            }).start();
        }
    }

    public void seekTo(int msec) {
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    public void loadUrl(final String url) {
        if (StringUtils2.isBlank(url)) {
            return;
        }
        new Thread(new Runnable() {
            @Override // java.lang.Runnable
            public void run() {
                try {
                    synchronized (VideoPlayer.this) {
                        if (VideoPlayer.this.mediaPlayer != null) {
                            VideoPlayer.this.mediaPlayer.setDataSource(url);
                            // State 2 holds until onPrepared sets 3. If setDataSource throws, for
                            // example when the player is not idle, the exception is only printed
                            // and state is unchanged.
                            VideoPlayer.this.mediaPlayer.prepareAsync();
                            VideoPlayer.this.state = 2;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public void setDisplay(SurfaceHolder surfaceHolder) {
        MediaPlayer mediaPlayer;
        if (surfaceHolder == null || (mediaPlayer = this.mediaPlayer) == null) {
            return;
        }
        mediaPlayer.setDisplay(surfaceHolder);
    }

    public void setListener(VideoPlayerListener videoPlayerListener) {
        this.listener = videoPlayerListener;
    }

    @Override // android.media.MediaPlayer.OnBufferingUpdateListener
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        VideoPlayerListener videoPlayerListener = this.listener;
        if (videoPlayerListener != null) {
            videoPlayerListener.onBufferingUpdate(mediaPlayer, percent);
        }
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public void onCompletion(MediaPlayer mediaPlayer) {
        synchronized (this) {
            // Because onError returns false, the platform then calls onCompletion. State 8 marks
            // that case, which returns to 1 without notifying the listener, while a normal end
            // sets 7 and is forwarded.
            if (this.state == 8) {
                this.state = 1;
                return;
            }
            this.state = 7;
        }
        VideoPlayerListener videoPlayerListener = this.listener;
        if (videoPlayerListener != null) {
            videoPlayerListener.onCompletion(mediaPlayer);
        }
    }

    @Override // android.media.MediaPlayer.OnErrorListener
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        synchronized (this) {
            if (this.mediaPlayer != null) {
                this.state = 8;
                resetAsync();
            }
        }
        // The listener's result is ignored and false is always returned, which leads to the
        // onCompletion handling above.
        VideoPlayerListener videoPlayerListener = this.listener;
        if (videoPlayerListener != null) {
            videoPlayerListener.onError(mediaPlayer, what, extra);
            return false;
        }
        return false;
    }

    @Override // android.media.MediaPlayer.OnPreparedListener
    public void onPrepared(MediaPlayer mediaPlayer) {
        synchronized (this) {
            this.state = 3;
        }
        VideoPlayerListener videoPlayerListener = this.listener;
        if (videoPlayerListener != null) {
            videoPlayerListener.onPrepared(mediaPlayer);
        }
    }

    @Override // android.media.MediaPlayer.OnSeekCompleteListener
    public void onSeekComplete(MediaPlayer mediaPlayer) {
        VideoPlayerListener videoPlayerListener = this.listener;
        if (videoPlayerListener != null) {
            videoPlayerListener.onSeekComplete(mediaPlayer);
        }
    }

    public void start() {
        // The player must already be prepared, which onPrepared reports; state 4 is written after
        // start returns.
        MediaPlayer mediaPlayer = this.mediaPlayer;
        if (mediaPlayer != null) {
            mediaPlayer.start();
            this.state = 4;
        }
    }
}
