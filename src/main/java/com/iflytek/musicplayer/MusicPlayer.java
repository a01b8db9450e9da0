/*
 * Wraps one Android MediaPlayer that plays a URL, keeps its own PlayState alongside it, and
 * reports changes to the registered StateListener. play sets OPENING and calls openSource, which
 * resets the player and prepares it asynchronously. The prepared callback then calls start2 while
 * autoPlay is false, and start2 moves the state to PLAYING. pause, resume and seek move between
 * PLAYING and PAUSED, and completion returns to READY. stop and resetPlayer swap in a fresh
 * MediaPlayer and release the old one on a background thread. setAppContext must run before
 * construction, because initPlayer passes the stored context to setWakeMode.
 */
package com.iflytek.musicplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * @Display 播放器、用于播放歌曲
 **/
public class MusicPlayer {
    private static MusicPlayer instance;
    /**
     * This is the context every new MediaPlayer uses for its wake lock.
     */
    private static Context appContext;
    /**
     * setStateListener clears this list before adding, so it holds at most one listener.
     */
    private java.util.List<StateListener> listeners;

    private MediaPlayer mediaPlayer = null;
    private PlayState state;
    private boolean autoPlay;

    private boolean playAfterSeek = true;//seek结束后是否播放音乐
    /**
     * Holds the last position read by getCurrentPosition, or 0 when that read failed.
     */
    private int position = 0;

    private String currentUrl = null;

    /**
     * 为true时，play()忽略本次播放并回调onSkip()，同时将其重置为false
     */
    private boolean skipPending = false;

    /**************跳过播放时的回调********/
    private Callback callback = null;

    /**
     * Stores the application context rather than the given one, so a passed Activity is not held
     * by this static field.
     */
    public static void setAppContext(Context context){
        appContext = context.getApplicationContext();
    }

    public interface Callback {
        /**
         * 播放请求跳过
         */
        public void onSkip();
    }

    public enum PlayState {
        /**
         * 状态未知
         */
        UNINIT,
        /**
         * 播放器未在播放中
         */
        READY,
        /**
         * 播放器正在请求播放地址请稍候...
         */
        REQUEST_PLAY_URL,
        /**
         * 播放器正在准备中，请稍候...
         */
        PREPARE,
        /**
         * 播放器正在打开歌曲
         */
        OPENING,
        /**
         * 播放器正在播放中
         */
        PLAYING,
        /**
         * 播放器暂停播放
         */
        PAUSED
    }

    public interface StateListener {
        void onPositionChanged(int position);

        /**
         * 当音乐播放开始时
         */
        void onPlayStart();

        /**
         * 音乐播放完毕时
         */
        void onPlayComplete();

        void onOpening();

        void onLoading();

        void onPrepared2();

        void onBufferingUpdate2(int precent);

        void onError2(int code);

        /**
         * 暂停播放时
         */
        void onPause();

        /**
         * 恢复播放时
         */
        void onResume();

        /**
         * 停止播放时
         */

        void onStateReset(boolean prepared);

        void onReleased();
    }

    /**
     * The state starts at READY before the first MediaPlayer and its callbacks are created.
     */
    public MusicPlayer() {
        listeners = new ArrayList<MusicPlayer.StateListener>();
        state = PlayState.READY;
        initPlayer();
    }


    private void initPlayer() {
        mediaPlayer = new MediaPlayer();
        // A partial wake lock keeps the CPU running during playback; this needs the WAKE_LOCK
        // permission.
        mediaPlayer.setWakeMode(appContext, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // Finishing a track returns the state to READY before listeners hear
                // onPlayComplete.
                setState(PlayState.READY);
                notifyPlayComplete();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyBufferingUpdate(percent);
            }
        });

        mediaPlayer.setOnPreparedListener(new OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                notifyPrepared();
                if (!autoPlay) {
                    start2();
                }

            }
        });

        mediaPlayer.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                // start2 sets PLAYING and fires onPlayStart, even when the state before the seek
                // was PAUSED.
                if (playAfterSeek) {
                    start2();
                }
            }
        });

        mediaPlayer.setOnInfoListener(new OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Returning false marks info events as not handled.
                return false;
            }
        });

        mediaPlayer.setOnErrorListener(new OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Each error is mapped to a code for listeners: 8 for an unknown error, 9 when the
                // media server died, -1 otherwise.
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        Log.i("somusic", "player error unknown");
                        stop();
                        notifyError(8);
                        break;
                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                        Log.i("somusic", "player error died");
                        // The dead player is released here on the callback thread, which then
                        // sleeps 300 ms before a new player is built. The state is left unchanged,
                        // and listeners receive code 9.
                        mediaPlayer.release();
                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        initPlayer();
                        notifyError(9);
                        break;
                    default:
                        stop();
                        notifyError(-1);
                }
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                return true;
            }
        });
    }

    /**
     * This replaces any earlier listener, so every notify loop reaches only this one.
     */
    public void setStateListener(StateListener listener) {
        listeners.clear();
        listeners.add(listener);
    }

    public PlayState getState() {
        return state;
    }

    /**
     * Setting the state here notifies no one; callers fire the matching notify themselves.
     */
    public void setState(PlayState state) {
        this.state = state;
    }


    /**
     * Any exception gives 0, for example after destroy has set the player to null.
     */
    public int getDuration() {
        try {
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getCurrentPosition() {
        try {
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            position = 0;
        }
        return position;
    }

    public void play(final String url) {
        if (skipPending) {
            skipPending = false;
            if (callback != null) {
                callback.onSkip();
            }
            return;
        }
        currentUrl = url;
        Log.i("somusic", url);
        // Listeners get onOpening before openSource runs, so they hear it even when opening fails
        // at once.
        setState(PlayState.OPENING);
        notifyOpening();
        openSource(url);
    }

    public void seek(int time, boolean playAfterSeek) {
        if (mediaPlayer != null) {
            try {
                // Pauses first so playback stays halted during the seek. The flag is read later by
                // the seek-complete callback. Without it, a PLAYING state becomes PAUSED.
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // seekTo completes asynchronously; the flag set next is read only when the
            // seek-complete callback fires.
            mediaPlayer.seekTo(time);
            this.playAfterSeek = playAfterSeek;
            if (!playAfterSeek && getState() == PlayState.PLAYING) {
                setState(PlayState.PAUSED);
                notifyPause();
            }
        }
    }

    private void openSource(String url) {
        try {
            // reset returns the player to the Idle state, which setDataSource needs even if a
            // track was playing.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            stop();
            notifyError(10);
            e.printStackTrace();
            Log.i("somusic", "player error IllegalArgumentException");
        } catch (IllegalStateException e) {
            stop();
            notifyError(11);
            e.printStackTrace();
            Log.i("somusic", "player error IllegalStateException");
        } catch (IOException e) {
            stop();
            notifyError(8);
            e.printStackTrace();
            Log.i("somusic", "player error ioexception");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * stop keeps the current state, because it recycles without a user change, and then sends
     * onStateReset(false).
     */
    public void stop() {
        recyclePlayer(false);
        notifyStopped();
    }


    /**
     * When isUserChange is true, the state also returns to READY before listeners are told.
     */
    public void resetPlayer(boolean isUserChange) {
        recyclePlayer(isUserChange);
        notifyStopped();
    }

    /**
     * The field points at a fresh player with new callbacks before the old one is released, so
     * later calls never reach the released instance. The old player is released on a new thread.
     */
    private void recyclePlayer(boolean isUserChange) {
        final MediaPlayer p = mediaPlayer;
        initPlayer();
        if (isUserChange) {
            setState(PlayState.READY);
        }

        //在后台线程释放旧的播放器
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    p.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    /**
     * This only acts while PLAYING, and the state becomes PAUSED even if the underlying pause
     * threw.
     */
    public boolean pause() {
        if (getState() == PlayState.PLAYING) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setState(PlayState.PAUSED);
            notifyPause();
            return true;
        }
        return false;
    }

    public boolean resume() {
        // Acts only while PAUSED. State changes only if start succeeds.
        if (getState() == PlayState.PAUSED) {
            try {
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            setState(PlayState.PLAYING);
            notifyResume();
            return true;
        }
        return false;
    }


    /**
     * 通知所有注册者播放开始
     */
    private void notifyPlayStart() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlayStart();
        }
    }

    /**
     * 通知所有注册者播放准备就绪
     */
    private void notifyPrepared() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPrepared2();
        }
    }

    /**
     * 通知所有注册者播放完毕
     */
    private void notifyPlayComplete() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlayComplete();
        }
    }

    /**
     * 通知所有注册者暂停播放
     */
    private void notifyPause() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPause();
        }
    }

    /**
     * 通知所有注册者恢复播放
     */
    private void notifyResume() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResume();
        }
    }

    private void notifyStopped() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onStateReset(false);
        }
    }

    private void notifyBufferingUpdate(int percent) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onBufferingUpdate2(percent);
        }
    }

    private void notifyError(int error) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onError2(error);
        }
    }

    /**
     * 通知播放器开始打开音频
     */
    private void notifyOpening() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOpening();
        }
    }

    /**
     * This asks MediaPlayer directly rather than reading the tracked state, and returns false on
     * any exception.
     */
    public boolean isPlaying() {
        try {
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 释放播放器资源
     */
    public void destroy() {
        // Unlike recyclePlayer, no new player is created, so the field stays null; seek, setVolume
        // and start2 then do nothing.
        final MediaPlayer p = mediaPlayer;
        mediaPlayer = null;
        setState(PlayState.READY);
        //在后台线程释放播放器
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    p.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        t.start();
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * This is called from the prepared and seek-complete callbacks, and it sets PLAYING and fires
     * onPlayStart after starting.
     */
    public void start2() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            Log.v("app", "在播放器内部设置了播放的状态");
            setState(PlayState.PLAYING);
            notifyPlayStart();
        }
    }

}
