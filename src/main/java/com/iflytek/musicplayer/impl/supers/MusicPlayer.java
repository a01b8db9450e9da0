/*
 * Wraps one android.media.MediaPlayer behind a hand-kept PlayState and a list of PlaybackListener
 * callbacks. open moves to OPENING and starts an asynchronous prepare; the prepared callback then
 * starts playback and sets PLAYING unless keepPaused is set, and completion sets READY. pause,
 * resume and seek change playState alongside the MediaPlayer. stop, reset and the error paths swap
 * in a fresh MediaPlayer and release the old one on a background thread. Errors reach listeners as
 * integer codes 8, 9, 10, 11 or -1, and setAppContext supplies the context for the wake lock of
 * every MediaPlayer built after it.
 */
package com.iflytek.musicplayer.impl.supers;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class MusicPlayer {

    /**
     * Static, so one context serves every instance.
     */
    public static Context appContext;

    /**
     * 设置全局的context对象，用于MediaPlayer的WakeMode
     */
    public static void setAppContext(Context context) {
        // Storing the application context keeps this static field from holding a shorter-lived
        // Context.
        appContext = context.getApplicationContext();
    }

    /**
     * Within this class only READY, OPENING, PLAYING and PAUSED are assigned; setPlayState is
     * public, so other code can set the rest.
     */
    public enum PlayState {
        UNINIT, // 还没初始化
        READY, // 就绪，等待播放
        REQUEST_PLAY_URL,
        PREPARE,
        OPENING, // 已调用open，正在设置数据源
        PLAYING, // 播放中
        PAUSED // 暂停中
    }

    /**
     * Null after release2; most methods either check for null or catch the exception that follows.
     */
    public MediaPlayer mediaPlayer = null;

    /**
     * setListener clears the list before adding, so it normally holds one entry, while the
     * dispatch methods loop over all entries.
     */
    public List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();

    /**
     * A new player starts in READY, not UNINIT.
     */
    public PlayState playState = PlayState.READY;


    // 是否seek完成后需要立即自动播放
    public boolean resumeAfterSeek = true;

    // 最后一次获取到的播放位置
    public int position = 0;
    /**
     * When set, the next open loads nothing: the flag is cleared and skipListener is told once.
     */
    public boolean ignoreOpen = false;
    public SkipListener skipListener = null;

    /**
     * When true, a prepared player stays in OPENING without starting; this class never assigns the
     * field.
     */
    public boolean keepPaused;

    /**
     * The MediaPlayer is built at once, using whatever appContext holds at that moment.
     */
    public MusicPlayer() {
        createMediaPlayer();
    }

    /**
     * 暂停播放
     */
    public boolean pause() {
        // Acts only from PLAYING. An exception from MediaPlayer.pause is printed, yet the state
        // still becomes PAUSED and listeners still get onPaused.
        if (getPlayState() == PlayState.PLAYING) {
            try {
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            setPlayState(PlayState.PAUSED);

            dispatchPaused();
            return true;
        }
        return false;
    }

    public void open(String url) {
        if (ignoreOpen) {
            ignoreOpen = false;
            if (skipListener != null) {
                skipListener.onSkip();
            }
            return;
        }

        Log.i("MusicPlayer", url);
        // Listeners hear onOpening before the data source is set, so a failure in the next step
        // follows that event.
        setPlayState(PlayState.OPENING);
        dispatchOpening();
        setDataSourceAndPrepare(url);
    }

    /**
     * 释放.
     */
    public void release2() {
        // mediaPlayer is nulled and the state set to READY before the old instance is released on
        // a new thread, so the caller does not wait. Later calls meet the null checks or catch
        // blocks.
        final MediaPlayer oldPlayer = mediaPlayer;
        mediaPlayer = null;
        setPlayState(PlayState.READY);

        // 在后台线程中释放旧的MediaPlayer，不等待释放完成
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    oldPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }).start();

    }

    /**
     * 恢复播放
     */
    public boolean resume() {
        // A failed start returns false and leaves the state PAUSED, with no onResumed.
        if (getPlayState() == PlayState.PAUSED) {
            try {
                // The state becomes PLAYING only if start succeeds.
                mediaPlayer.start();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            setPlayState(PlayState.PLAYING);
            dispatchResumed();
            return true;
        }
        return false;
    }

    public void seek(int time,boolean continuePlay) {

        if (mediaPlayer != null) {
            try {
                // The player is paused before seeking. onSeekComplete restarts it only when
                // continuePlay is true; otherwise a PLAYING state becomes PAUSED.
                mediaPlayer.pause();
            } catch (Exception e) {
                e.printStackTrace();
            }
            mediaPlayer.seekTo(time);
            // onSeekComplete reads this flag after MediaPlayer finishes the seek, so it holds the
            // value of the latest seek call.
            resumeAfterSeek = continuePlay;
            if (!continuePlay && getPlayState() == PlayState.PLAYING) {
                setPlayState(PlayState.PAUSED);
                dispatchPaused();
            }
        }
    }

    public void setPlayState(PlayState playState) {
        this.playState = playState;
    }

    public void setVolume(float left, float right) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(left, right);
        }
    }

    /**
     * Starts without catching exceptions and reports onPlaying rather than onResumed; the prepared
     * and seek-complete callbacks here call it.
     */
    public void start5() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
            Log.v("MusicPlayer", "在播放器内部设置了播放的状态");
            setPlayState(PlayState.PLAYING);
            dispatchPlaying();
        }
    }

    /**
     * stop always sets READY; reset sets it only when its argument is true. Both swap the
     * MediaPlayer and then send onReset(false), and neither touches the listener list.
     */
    public void stop() {
        replaceMediaPlayer(true);
        dispatchReset();
    }

    public void reset(boolean keepListener) {
        replaceMediaPlayer(keepListener);
        dispatchReset();
    }

    /**
     * Each callback refers to MusicPlayer.this, so it acts on whatever MediaPlayer and listeners
     * are current when it fires.
     */
    public final void createMediaPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setWakeMode(appContext, PowerManager.PARTIAL_WAKE_LOCK);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // READY is set before listeners run, so a listener that reopens this player from
                // its completion callback starts from READY.
                setPlayState(PlayState.READY);
                notifyCompletion(MusicPlayer.this);
            }
        });

        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                notifyBuffering(MusicPlayer.this, percent);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mp) {
                // Listeners get onPrepared2 while the state is still OPENING; only afterwards does
                // start5 switch it to PLAYING.
                notifyPrepared(MusicPlayer.this);
                if (!keepPaused) {
                    start5();
                }

            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {

            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (resumeAfterSeek) {
                    start5();
                }
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {

            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {

                // Returning false marks the info event as not handled.
                return false;
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so Android does not also call the
                // completion listener. Unknown errors stop and report 8, a dead media server
                // reports 9, and any other code stops and reports -1.
                Log.i("MusicPlayer", "player error = " + what);
                switch (what) {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:// 1
                        Log.i("MusicPlayer", "player error unknown");
                        stop();
                        notifyError(MusicPlayer.this, 8);
                        break;

                    case MediaPlayer.MEDIA_ERROR_SERVER_DIED:// 100
                        Log.i("MusicPlayer", "player error died");
                        // The old instance is released and the callback thread sleeps 300 ms
                        // before the replacement is made. The state becomes READY, as the fresh
                        // player is, and error 9 is then reported.
                        getMediaPlayer(MusicPlayer.this).release();

                        try {
                            Thread.sleep(300);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        setMediaPlayer(MusicPlayer.this, null);
                        initMediaPlayer(MusicPlayer.this);
                        setPlayState(PlayState.READY);
                        notifyError(MusicPlayer.this, 9);
                        break;
                    default:
                        stop();
                        notifyError(MusicPlayer.this, -1);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * These static helpers take the instance explicitly and forward to its field or dispatch
     * methods; the callbacks in createMediaPlayer call them.
     */
    private static void initMediaPlayer(MusicPlayer __this) {
        __this.createMediaPlayer();

    }

    private static MediaPlayer setMediaPlayer(MusicPlayer __this,
                                              MediaPlayer mediaPlayer2) {
        __this.mediaPlayer = mediaPlayer2;
        return mediaPlayer2;
    }

    private static MediaPlayer getMediaPlayer(MusicPlayer __this) {

        return __this.mediaPlayer;
    }

    private static void notifyError(MusicPlayer __this, int errorId) {
        __this.dispatchError(errorId);

    }

    private static void notifyPrepared(MusicPlayer __this) {
        __this.dispatchPrepared();

    }

    private static void notifyBuffering(MusicPlayer __this, int percent) {
        __this.dispatchBuffering(percent);

    }

    private static void notifyCompletion(MusicPlayer __this) {
        __this.dispatchCompletion();
    }

    /**
     * Replaces every registered listener with this one.
     */
    public void setListener(PlaybackListener listener) {
        this.listeners.clear();
        this.listeners.add(listener);

    }

    /**
     * The new player exists before the old one is released, so mediaPlayer is never null here.
     * State becomes READY only when playerReset is true; stop() passes true, so the state matches
     * the fresh player.
     */
    public final void replaceMediaPlayer(boolean playerReset) {
        final MediaPlayer oldPlayer = mediaPlayer;

        createMediaPlayer();

        if (playerReset)
            setPlayState(PlayState.READY);

        // The old instance is released on a new thread so the caller does not wait; a null old
        // player after release2 only raises an exception inside that thread, where it is printed.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    oldPlayer.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }).start();
    }

    /**
     * Each dispatch method calls the listeners in list order on the calling thread, which for
     * MediaPlayer callbacks is the thread delivering them.
     */
    public final void dispatchBuffering(int percent) {

        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onBuffering(percent);
        }

    }

    public final void dispatchError(int errorId) {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onError2(errorId);
        }
    }

    public final void dispatchCompletion() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onCompletion2();
        }

    }

    public final void dispatchOpening() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onOpening();
        }

    }

    public final void dispatchPaused() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPaused();
        }

    }

    public final void dispatchPrepared() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPrepared2();
        }

    }

    public final void dispatchResumed() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onResumed();
        }

    }

    public final void dispatchPlaying() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onPlaying();
        }

    }

    public final void dispatchReset() {
        for (int i = 0; i < listeners.size(); i++) {
            // Listeners always receive false, whatever argument reset was given.
            listeners.get(i).onReset(false);
        }

    }

    public int getCurrentPosition() {
        try {
            // position keeps the last value read; any exception, including a null player after
            // release2, stores and returns 0.
            position = mediaPlayer.getCurrentPosition();
        } catch (Exception e) {
            position = 0;
        }
        return position;

    }

    public int getDuration() {
        try {
            // Any exception, such as a call in a state where MediaPlayer refuses it, gives 0.
            return mediaPlayer.getDuration();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public PlayState getPlayState() {
        // Returns the hand-kept state; it is not read back from MediaPlayer.
        return playState;
    }

    public boolean isPlaying() {
        try {
            // Asks MediaPlayer directly, so the answer can differ from playState, for example
            // right after the pause in seek.
            return mediaPlayer.isPlaying();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Callbacks for one player; CacheStreamPlayer2 implements it twice to tell its two players
     * apart.
     */
    public interface PlaybackListener {

        void onCompletion2();

        void onError2(int errorId);

        void onPaused();

        void onPlaying();

        void onPrepared2();

        void onProgress(int percent);

        void onBuffering(int percent);

        void onIdle();

        void onResumed();

        void onSpeakProgress(int end, int begin, int offset);

        void onOpening();

        void onRelease();

        void onReset(boolean reseted);
    }

    public interface SkipListener {
        /**
         * Called by open when ignoreOpen makes it skip a load.
         */
        public void onSkip();
    }

    /**
     * Resetting first lets the MediaPlayer take a new source from any state, and prepareAsync
     * returns at once, with playback starting in the prepared callback. IllegalArgumentException
     * reports 10, IllegalStateException 11 and IOException 8, each after stop sets READY. Any
     * other exception is only printed, which after open leaves the state OPENING.
     */
    public final void setDataSourceAndPrepare(String dataSource) {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.prepareAsync();
        } catch (IllegalArgumentException e) {
            stop();
            dispatchError(10);
            e.printStackTrace();
            Log.i("MusicPlayer", "player error IllegalArgumentException");
        } catch (IllegalStateException e) {
            stop();
            dispatchError(11);
            e.printStackTrace();
            Log.i("MusicPlayer", "player error IllegalStateException");
        } catch (IOException e) {
            stop();
            dispatchError(8);
            e.printStackTrace();
            Log.i("MusicPlayer", "player error ioexception");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
