/*
 * Wraps android.media.MediaPlayer behind Player and reports to a PlayerCallback with integer state
 * codes, progress ticks, the duration, completion and errors. The expected order is setCallback,
 * then setSource, which starts asynchronous preparation. start called before onPrepared is
 * remembered in startPending and replayed from onPrepared. A Timer fires every 500 ms while
 * playing and posts the current position back through the handler. seekTo reports state 2 and
 * stops progress, and onSeekComplete resumes playback through start. stop releases the MediaPlayer
 * and sets the field to null.
 */
package app.player;

import android.content.Context;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.iflytek.common.util.log.LogUtil;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class MediaPlayerImpl implements Player,
        MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public Context context;
    public PlayerCallback callback;
    /**
     * Bound to the looper of the thread that builds this object, so Timer ticks from a background
     * thread are delivered there.
     */
    public Handler handler = new Handler();

    /**
     * Set only in onPrepared. start checks it to decide between playing now and deferring.
     */
    public boolean prepared = false;

    /**
     * Set when start() is called before onPrepared, so playback begins once preparation finishes.
     */
    private boolean startPending = false;

    public Timer progressTimer;

    public MediaPlayer mediaPlayer;

    public SurfaceView surfaceView;

    public MediaPlayerImpl(Context context, SurfaceHolder holder, SurfaceView surfaceView) {
        this.context = context;
        this.surfaceView = surfaceView;
        initPlayer();
        notifyState(1);
    }

    public void setSource(@NonNull String source){
        try {
            mediaPlayer.setDataSource(source);
            // Preparation is asynchronous, so the state is reported as 2 here and the duration
            // arrives later through onPrepared. An IOException from setDataSource reports state 6
            // and an error instead.
            mediaPlayer.prepareAsync();
            notifyState(2);
        } catch (IOException e) {
            notifyState(6);
            if (callback != null) {
                callback.onError("错误");
            }
        }
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setCallback(@NonNull PlayerCallback callback){
        this.callback = callback;
    }



    public final void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
    }

    public long getCurrentPosition() {
        // Returns 0 while paused or stopped, so a progress tick in those states reports position
        // 0.
        return isPlaying() ? mediaPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mediaPlayer.getDuration();
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Does nothing without a callback. Any earlier timer is cancelled first so only one runs. The
     * first tick fires at once and later ticks follow every 500 ms.
     */
    public final void startProgressTimer() {
        if (callback != null) {
            cancelProgressTimer();
            progressTimer = new Timer();
            progressTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onProgress((int) getCurrentPosition());
                        }
                    });
                }
            }, 0, 500);
        }
    }

    /**
     * 状态码：1 创建，2 准备/跳转中，3 播放，4 暂停，5 停止释放，6 错误，7 播放完成
     */
    public void notifyState(int state) {
        if (callback != null) {
            callback.onStateChanged(state);
        }
    }

    /**
     * Cancelling an already cancelled Timer has no effect, so this is harmless to call repeatedly.
     */
    public final void cancelProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) {
            callback.onComplete();
        }
        notifyState(7);
        cancelProgressTimer();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        notifyState(6);
        cancelProgressTimer();
        if (callback != null) {
            callback.onError("错误");
            return true;
        }
        return false;
    }

    @Override
    public void onPrepared(final MediaPlayer mediaPlayer) {
        prepared = true;
        LogUtil.d("onPrepared", "mPlayerCallback == null" + (callback == null));
        if (callback != null) {
            callback.onDurationReady(getDuration());
        }
        // Replays a start requested during preparation. pause clears this flag, so a pause before
        // preparation ends cancels the deferred start.
        if (startPending) {
            startPending = false;
            start();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // Every finished seek resumes playback, even when the player was paused before seeking.
        start();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        int mVideoWidth = mediaPlayer.getVideoWidth();
        int mVideoHeight = mediaPlayer.getVideoHeight();
        int mSurfaceViewWidth = surfaceView.getWidth();
        int mSurfaceViewHeight = surfaceView.getHeight();
        float scaleX = mVideoWidth / (float) mSurfaceViewWidth;
        float scaleY = mVideoHeight / (float) mSurfaceViewHeight;
        float s = Math.max(scaleX, scaleY);
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            s = Math.max(mVideoWidth / (float) mSurfaceViewWidth, mVideoHeight / (float) mSurfaceViewHeight);
        } else {
            // The surface dimensions already reflect the landscape orientation.
            s = Math.max(mVideoWidth / (float) mSurfaceViewWidth, mVideoHeight / (float) mSurfaceViewHeight);
        }
        mVideoWidth = (int) Math.ceil((float) mVideoWidth / s);
        mVideoHeight = (int) Math.ceil((float) mVideoHeight / s);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) surfaceView.getLayoutParams();
        params.width = mVideoWidth;
        params.height = mVideoHeight;
        surfaceView.setLayoutParams(params);
    }

    @Override
    public void pause() {
        startPending = false;
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            notifyState(4);
        }
        cancelProgressTimer();
    }

    @Override
    public void play() {
        if (mediaPlayer.isPlaying()) {
            pause();
        } else {
            start();
        }
    }

    @Override
    public void seekTo(int duration) {
        mediaPlayer.seekTo(duration);
        notifyState(2);
        cancelProgressTimer();
    }

    @Override
    public void start() {
        if (!prepared) {
            startPending = true;
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            if (prepared) {
                mediaPlayer.start();
            }
        }
        notifyState(3);
        startProgressTimer();
    }

    @Override
    public void stop() {
        // Stop, reset and release run in this order. The field is then nulled, so isPlaying
        // returns false from this point on.
        mediaPlayer.stop();
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        notifyState(5);
        cancelProgressTimer();
    }
}
