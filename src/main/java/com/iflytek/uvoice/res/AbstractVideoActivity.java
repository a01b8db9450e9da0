/*
 * Plays a single video URL in an embedded surface, with a play/pause button, a seek bar, a
 * remaining-time label, a cover image and a fullscreen toggle. playUrl or playUrlWithLoading
 * creates a VideoPlayer and a one-second progress timer, then posts a start message that reaches
 * startPlayback. startPlayback waits for the surface callbacks through the surfaceReady and
 * playPending flags. Player callbacks (onPrepared, onError, onCompletion) and two delegate timeout
 * ids drive the views: 1001 guards loading and 1002 auto-hides the controls. Lifecycle hooks hold
 * a wake lock and a screen on/off receiver, and releaseAll tears everything down on hide or back.
 */
package com.iflytek.uvoice.res;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.videoplayer.VideoPlayerListener;
import com.iflytek.uvoice.videoplayer.VideoPlayer;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.Timer;
import java.util.TimerTask;

public abstract class AbstractVideoActivity extends ActivityViewDelegate implements SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback, VideoPlayerListener, View.OnClickListener {
    /**
     * Message ids that onTimerMessage dispatches; 1503 is posted by playUrl and 1504 by
     * onPrepared.
     */
    private static final int MESSAGE_SET_LIST_VIEW_VISIBLE = 1504;
    private static final int MESSAGE_PLAYER_START = 1503;
    public View rootView;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public VideoPlayer mediaPlayer;
    public ScreenStateReceiver screenReceiver;
    public SimpleDraweeView coverImage;
    public ImageView fullscreenButton;
    public ImageView playIcon;
    public View playArea;
    public SeekBar seekBar;
    public TextView timeText;
    public View controlsView;
    public View loadingView;
    public View coverView;
    public View errorView;
    public View hintView;
    public View retryView;
    public TextView titleText;
    public TextView priceText;
    public TextView labelText;
    public View playerContainer;
    /**
     * Replaced together with progressTask on every new URL, because a cancelled Timer or TimerTask
     * cannot be scheduled again.
     */
    public Timer timer = new Timer();
    public int videoWidth;
    public int videoHeight;
    public boolean fullscreen = false;
    /**
     * Set when startPlayback runs before the surface exists; surfaceCreated clears it and retries
     * the start.
     */
    public boolean playPending = false;
    /**
     * True between surfaceCreated (valid surface, or API below 14) and surfaceDestroyed;
     * startPlayback defers while false.
     */
    public boolean surfaceReady = false;
    /**
     * Inline player size: normalWidth comes from ScreenUtils.getScreenHeight in createView, and
     * normalHeight is 5/9 of it, e.g. 1080 gives 600.
     */
    public int normalWidth;
    public int normalHeight;
    /**
     * Last positive duration seen by progressHandler; onCompletion and onStopTrackingTouch format
     * time from it, so it stays 0 until the first progress tick during playback.
     */
    public int duration;
    /**
     * Millisecond position chosen while dragging; applied only when the drag ends.
     */
    public int seekTarget;
    /**
     * Current source; playUrl skips a URL equal to it, and togglePlayback reloads it.
     */
    public String videoUrl;
    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;
    public TimerTask progressTask = new ProgressTimerTask();
    @SuppressLint({"HandlerLeak"})
    public Handler progressHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Updates nothing unless the player is actually playing, so a paused or finished video
            // keeps its last displayed values.
            if (AbstractVideoActivity.this.mediaPlayer != null && AbstractVideoActivity.this.mediaPlayer.isPlaying() && AbstractVideoActivity.this.timeText != null) {
                int positionMillisecond = AbstractVideoActivity.this.mediaPlayer.getPosition();
                int duration = AbstractVideoActivity.this.mediaPlayer.getDuration();
                // The label counts down: with duration 120000 and position 30000 it shows the
                // remaining 90000 ms as 01:30.
                AbstractVideoActivity.this.timeText.setText(AbstractVideoActivity.formatTime(duration - positionMillisecond));
                if (duration > 0) {
                    // Scales position to the bar range, e.g. max 100, position 30000, duration
                    // 120000 gives progress 25; the duration > 0 check prevents division by zero.
                    long pos = AbstractVideoActivity.this.seekBar.getMax() * positionMillisecond / duration;
                    AbstractVideoActivity.this.seekBar.setProgress((int)pos);
                    AbstractVideoActivity.this.duration = duration;
                }

            }
        }
    };

    public AbstractVideoActivity(AnimationActivity activity) {
        super(activity);
    }

    // Formats milliseconds as mm:ss, rounded to the nearest second and never below 00:01 unless zero.
    public static String formatTime(int millisecond) {
        String time = "";
        if (millisecond == 0) {
            time = "00:00";
        } else {
            float seconds = (float)millisecond * 1.0F / 1000.0F;
            int minute = (int)(seconds / 60.0F);
            float remainder = seconds % 60.0F;
            int second;
            // The fractional part of the remainder decides rounding: below half truncates,
            // otherwise rounds up.
            if (remainder % 1.0F < 0.5D) {
                second = (int)remainder;
            } else {
                second = (int)remainder + 1;
            }

            // A nonzero time that rounds to nothing still shows one second, and a rounded-up 60
            // carries into the minute.
            if (second == 0 && minute == 0) {
                second = 1;
            } else if (second == 60) {
                ++minute;
                second = 0;
            }

            String minStr = String.valueOf(minute);
            if (minute < 10) {
                minStr = "0" + minute;
            }

            String secStr = String.valueOf(second);
            if (second < 10 && secStr.length() == 1) {
                secStr = "0" + second;
            }

            time = minStr + ":" + secStr;
        }

        return time;
    }

    @Override
    public void onTimerMessage(Message msg) {
        switch(msg.what) {
            case MESSAGE_PLAYER_START:
                this.startPlayback();
                break;
            case MESSAGE_SET_LIST_VIEW_VISIBLE:
                this.coverImage.setVisibility(View.GONE);
        }

    }

    /**
     * Called by togglePlayback when no player exists yet; a subclass supplies the source.
     */
    public abstract void requestVideoSource();

    /**
     * Cancels the timer, the progress task and the player, and clears videoUrl so the same URL
     * passes playUrl's duplicate check afterwards.
     */
    public void releasePlayerAndTimers() {
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        if (this.progressTask != null) {
            this.progressTask.cancel();
            this.progressTask = null;
        }

        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }

        this.videoUrl = null;

    }

    /**
     * Also drops powerManager; acquireWakeLock fetches both again on the next resume.
     */
    public final void releaseWakeLock() {
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.powerManager = null;
            this.wakeLock = null;
        }

    }

    public final void startPlayback() {
        try {
            // Without a surface the player has no display, so the start is remembered and
            // surfaceCreated calls back here.
            if (!this.surfaceReady) {
                this.playPending = true;
                return;
            }

            if (this.mediaPlayer != null) {
                // Loads the URL first and attaches the display after it; the loading view replaces
                // the cover only when the cover view exists.
                this.mediaPlayer.loadUrl(this.videoUrl);
                if (this.coverView != null) {
                    this.loadingView.setVisibility(View.VISIBLE);
                    this.coverView.setVisibility(View.GONE);
                }

                // Arms the 20-second load timeout under id 1001; onPrepared, onError, onPause2,
                // surfaceDestroyed and pauseForScreenOff cancel it, and onDismissed with 1001
                // resets the player.
                this.sendTimeoutMessage(1001, 20000);
                this.mediaPlayer.setDisplay(this.surfaceHolder);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.showToastResId(R.string.player_error);
        }

    }

    @Override
    public void onShow() {
        super.onShow();
        // The receiver lives from show to hide; onHide's releaseAll unregisters it.
        this.registerScreenReceiver();
    }

    @Override
    public void onHide() {
        super.onHide();
        this.releaseAll();
    }

    public final void registerScreenReceiver() {
        // The null check prevents a second registration of the same receiver.
        if (this.screenReceiver == null) {
            this.screenReceiver = new ScreenStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            this.activity.registerReceiver(this.screenReceiver, filter);
        }

    }

    public final void unregisterScreenReceiver() {
        // Unregistering only when a receiver is held avoids the exception Android throws for an
        // unregistered receiver.
        if (this.screenReceiver != null) {
            this.activity.unregisterReceiver(this.screenReceiver);
            this.screenReceiver = null;
        }

    }

    /**
     * Screen-on needs no action; screen-off is handled by pauseForScreenOff.
     */
    public final void onScreenOn() {
    }

    public final void pauseMusicService() {
        // Stops the app's music service so audio from it does not play over the video; does
        // nothing when no service is bound.
        PlayerService service = PlayerHolder.getPlayerService();
        if(service == null)return;
        service.stopPlayback();
    }

    @Override
    public boolean onBackPressed() {
        // Releases the player and receivers before the delegate handles the back press.
        this.releaseAll();
        return super.onBackPressed();
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        // Back in fullscreen is consumed: tall or square videos shrink through setFullscreen, wide
        // ones request orientation 1, mirroring how onClick entered fullscreen.
        if(keyCode == KeyEvent.KEYCODE_BACK && this.fullscreen) {
            if(this.videoWidth <= this.videoHeight) {
                this.setFullscreen(false);
            } else {
                this.activity.setRequestedOrientation(1);
            }

            return true;
        } else {
            return super.onKeyEvent(keyCode, event);
        }
    }

    @Override
    public void onPause2() {
        super.onPause2();
        // Pauses, drops the load timeout and detaches the listener so player callbacks do not
        // touch the views while paused; onResume2 attaches it again.
        if(this.mediaPlayer != null) {
            this.removeTimeoutMessage(1001);
            this.mediaPlayer.pause();
            this.mediaPlayer.setListener(null);
        }

        // Leaves the paused view showing cover, play icon and controls with no loading spinner.
        this.resetControls();
        if(this.loadingView != null) {
            this.controlsView.setVisibility(View.VISIBLE);
            this.loadingView.setVisibility(View.GONE);
        }

        this.releaseWakeLock();
    }

    /**
     * Hook called by togglePlayback after a user pause; empty here.
     */
    public void onPlaybackPaused() {
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Reattaches only a detached listener, restoring what onPause2 removed.
        if(this.mediaPlayer != null && this.mediaPlayer.getListener() == null) {
            this.mediaPlayer.setListener(this);
        }

        this.acquireWakeLock();
    }

    public final void setSystemUiVisible(boolean visible) {
        // Hides or shows the host window's title and tab views by id; the two tab views may be
        // absent and are skipped when null.
        if(this.activity instanceof Activity) {
            Activity activity = this.activity;
            View decorView = activity.getWindow().getDecorView();
            View titleView = decorView.findViewById(R.id.fl_root);
            View tabView = decorView.findViewById(R.id.rb_group);
            View tabPushView = decorView.findViewById(R.id.vg_push_group);
            if(visible) {
                titleView.setVisibility(View.VISIBLE);
                if(tabView != null) {
                    tabView.setVisibility(View.VISIBLE);
                }

                if(tabPushView != null) {
                    tabPushView.setVisibility(View.VISIBLE);
                }
            } else {
                titleView.setVisibility(View.GONE);
                if(tabView != null) {
                    tabView.setVisibility(View.GONE);
                }

                if(tabPushView != null) {
                    tabPushView.setVisibility(View.GONE);
                }
            }

        }
    }

    public final void updateVideoSize() {
        // Sizes the surface from its height and the video aspect ratio; skipped while videoHeight
        // is 0 to avoid dividing by zero. Example: inline height 600 with a 1280x720 video gives
        // width 600*1280/720 = 1066.
        if(this.videoHeight > 0) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.surfaceView.getLayoutParams();
            if(this.fullscreen) {
                // In fullscreen the height comes from ScreenUtils.getScreenWidth.
                lp.height = ScreenUtils.getScreenWidth(this.activity);
                lp.width = lp.height * this.videoWidth / this.videoHeight;
            } else {
                lp.height = this.normalHeight;
                lp.width = lp.height * this.videoWidth / this.videoHeight;
            }
        }

    }

    public final void acquireWakeLock() {
        // Creates a new lock on each call; with reference counting off, the single release in
        // releaseWakeLock frees it however it was acquired.
        if(this.activity != null) {
            this.powerManager = (PowerManager)this.activity.getSystemService(Context.POWER_SERVICE);
            this.wakeLock = this.powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "CreateAcitivty");
            this.wakeLock.setReferenceCounted(false);
            this.wakeLock.acquire();
        }

    }

    public final void setFullscreen(boolean fullscreen) {
        // Swaps the container between screen-sized and inline dimensions, updates the button icon,
        // and toggles window flag bits 1024 and 512. It then resizes the surface and hides the
        // host's title and tabs while fullscreen.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)this.playerContainer.getLayoutParams();
        if(fullscreen) {
            lp.width = ScreenUtils.getScreenHeight(this.activity);
            lp.height = ScreenUtils.getScreenWidth(this.activity);
            this.fullscreen = true;
            if(this.fullscreenButton != null) {
                this.fullscreenButton.setImageResource(R.drawable.myfav_play_btn_fullscreen_exit);
            }

            WindowManager.LayoutParams attrs = this.activity.getWindow().getAttributes();
            attrs.flags |= 1024;
            this.activity.getWindow().setAttributes(attrs);
            this.activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            lp.width = this.normalWidth;
            lp.height = this.normalHeight;
            this.fullscreen = false;
            if(this.fullscreenButton != null) {
                this.fullscreenButton.setImageResource(R.drawable.myfav_play_btn_fullscreen);
            }

            WindowManager.LayoutParams attrs = this.activity.getWindow().getAttributes();
            attrs.flags &= ~1024;
            this.activity.getWindow().setAttributes(attrs);
            this.activity.getWindow().clearFlags(512);
        }

        this.playerContainer.setLayoutParams(lp);
        // Runs after this.fullscreen is set, because updateVideoSize reads it to choose the
        // height.
        this.updateVideoSize();
        this.setSystemUiVisible(!this.fullscreen);
    }

    public final int getSystemVersion() {
        // Returns 0 when the SDK string cannot be parsed, which surfaceCreated treats as an API
        // below 14.
        int version = 0;

        try {
            version = Integer.valueOf(IflyEnvironment.getOsSdkVersion()).intValue();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 0 when no player exists; the same fallback applies to getPlayerState.
     */
    public int getDuration() {
        return this.mediaPlayer != null?this.mediaPlayer.getDuration():0;
    }

    public int getPlayerState() {
        return this.mediaPlayer != null?this.mediaPlayer.getState():0;
    }

    public void hideHint() {
        this.hintView.setVisibility(View.GONE);
    }

    public boolean playUrl(String url) {
        // Returns false for a blank URL or the URL already playing, so repeated calls do not
        // restart playback.
        if(!StringUtils2.isBlank(url) && (this.videoUrl == null || !this.videoUrl.equals(url))) {
            this.videoUrl = url;
            if(this.mediaPlayer != null) {
                // The previous player is released before a new one replaces it, so only one
                // VideoPlayer is active.
                this.mediaPlayer.release();
            }
            this.mediaPlayer = new VideoPlayer();
            this.mediaPlayer.setListener(this);
            if(this.timer != null) {
                this.timer.cancel();
            }

            if(this.progressTask != null) {
                this.progressTask.cancel();
            }

            this.progressTask = new ProgressTimerTask();
            this.timer = new Timer();
            // Progress ticks start at once and repeat every second; the start message follows
            // after 500 ms.
            this.timer.schedule(this.progressTask, 0L, 1000L);
            this.timerHandler.sendEmptyMessageDelayed(1503, 500L);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same as playUrl, except that with showLoading false the player is created but not loaded
     * until togglePlayback loads it.
     */
    public boolean playUrlWithLoading(String url, boolean showLoading) {
        if(!StringUtils2.isBlank(url) && (this.videoUrl == null || !this.videoUrl.equals(url))) {
            this.videoUrl = url;
            if(this.mediaPlayer != null) {
                this.mediaPlayer.release();
            }
            this.mediaPlayer = new VideoPlayer();
            this.mediaPlayer.setListener(this);
            if(this.timer != null) {
                this.timer.cancel();
            }

            if(this.progressTask != null) {
                this.progressTask.cancel();
            }

            this.progressTask = new ProgressTimerTask();
            this.timer = new Timer();
            this.timer.schedule(this.progressTask, 0L, 1000L);
            if(showLoading) {
                this.timerHandler.sendEmptyMessageDelayed(1503, 500L);
            }

            return true;
        } else {
            return false;
        }
    }

    public View createView(LayoutInflater inflater) {
        // Binds every view and listener; the other methods dereference these fields, so this must
        // run before playback or lifecycle callbacks.
        this.rootView = inflater.inflate(R.layout.fragment_video, null);
        this.playerContainer = this.rootView.findViewById(R.id.llyt_paly);
        this.surfaceView = (SurfaceView)this.rootView.findViewById(R.id.svd);
        this.surfaceHolder = this.surfaceView.getHolder();
        this.surfaceHolder.addCallback(this);
        this.surfaceView.setOnClickListener(this);
        this.surfaceView.setBackgroundColor(this.activity.getResources().getColor(R.color.transparent));
        this.coverView = this.rootView.findViewById(R.id.llyt_cover);
        this.playArea = this.rootView.findViewById(R.id.lyt_player_play_area);
        this.playArea.setOnClickListener(this);
        this.errorView = this.rootView.findViewById(R.id.rlyt_error);
        this.loadingView = this.rootView.findViewById(R.id.rlyt_loading);
        this.controlsView = this.rootView.findViewById(R.id.llyt_controls);
        this.playIcon = (ImageView)this.rootView.findViewById(R.id.iv_start);
        this.playIcon.setOnClickListener(this);
        this.fullscreenButton = (ImageView)this.rootView.findViewById(R.id.iv_scrllv);
        this.fullscreenButton.setOnClickListener(this);
        this.seekBar = (SeekBar)this.rootView.findViewById(R.id.sb);
        this.seekBar.setOnSeekBarChangeListener(this);
        this.timeText = (TextView)this.rootView.findViewById(R.id.tv_time);
        this.coverImage = (SimpleDraweeView)this.rootView.findViewById(R.id.siv_cover);
        // The inline container gets the normalWidth by normalHeight size here, and
        // setFullscreen(false) restores it.
        this.normalWidth = ScreenUtils.getScreenHeight(this.activity);
        this.normalHeight = this.normalWidth * 5 / 9;
        RelativeLayout.LayoutParams lp1 = (RelativeLayout.LayoutParams)this.playerContainer.getLayoutParams();
        lp1.width = this.normalWidth;
        lp1.height = this.normalHeight;
        this.playerContainer.setLayoutParams(lp1);
        this.hintView = this.rootView.findViewById(R.id.rlyt_player_hint_wrapper);
        this.titleText = (TextView)this.rootView.findViewById(R.id.tv_desc1);
        this.priceText = (TextView)this.rootView.findViewById(R.id.tv_desc2);
        // Draws the price text struck through.
        this.priceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        this.retryView = this.rootView.findViewById(R.id.ll_play_error);
        this.labelText = (TextView)this.rootView.findViewById(R.id.tv_retry);
        this.retryView.setOnClickListener(this);
        // The retry view starts hidden; a subclass decides when to show it.
        this.retryView.setVisibility(View.GONE);
        return this.rootView;
    }

    public void setCoverBitmap(Bitmap bitmap) {
        if(bitmap != null) {
            this.coverImage.setImageBitmap(bitmap);
        }

    }

    /**
     * Hook called by togglePlayback after starting or reloading; empty here.
     */
    public void onPlaybackStarted() {
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // The buffering percent goes straight into the secondary progress, so it matches the bar's
        // range only when the max is 100.
        this.seekBar.setSecondaryProgress(percent);
    }

    @Override
    public void onClick(View v) {
        if(this.playIcon == v || this.playArea == v) {
            this.togglePlayback();
        } else if(v == this.fullscreenButton) {
            // Video size is known only after onPrepared; until then the fullscreen button only
            // shows a loading toast.
            if(this.videoWidth == 0 && this.videoHeight == 0) {
                Toast.makeText(this.activity.getApplicationContext(), "视频加载中...", Toast.LENGTH_SHORT).show();
                return;
            }

            // Wide videos change the requested orientation, while tall or square ones resize in
            // place through setFullscreen.
            if(this.videoWidth > this.videoHeight) {
                if(this.fullscreen) {
                    this.activity.setRequestedOrientation(1);
                } else {
                    this.activity.setRequestedOrientation(0);
                }
            } else {
                RelativeLayout.LayoutParams surfaceViewLayout = (RelativeLayout.LayoutParams)this.playerContainer.getLayoutParams();
                this.setFullscreen(!this.fullscreen);
            }
        } else if(v == this.surfaceView) {
            // Tapping the video toggles the controls; showing them restarts the 5-second auto-hide
            // under id 1002.
            if(this.controlsView.getVisibility() == View.VISIBLE) {
                this.controlsView.setVisibility(View.GONE);
            } else {
                this.controlsView.setVisibility(View.VISIBLE);
                this.removeTimeoutMessage(1002);
                this.sendTimeoutMessage(1002, 5000);
            }
        } else if(v == this.retryView) {
            this.onRetryClick();
        }

    }

    public void onRetryClick() {
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Returns to the idle look with the bar at 0 and the label showing the full stored
        // duration.
        this.resetControls();
        this.controlsView.setVisibility(View.VISIBLE);
        this.seekBar.setProgress(0);
        this.timeText.setText(formatTime(this.duration));
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        this.resetControls();
        // With no network the error view explains the failure; otherwise a generic toast is
        // logged.
        if(!IflyEnvironment.isNetworkAvailable()) {
            if(this.errorView != null) {
                this.errorView.setVisibility(View.VISIBLE);
            }
        } else {
            this.showToastResIdAndLog(R.string.player_error, "KuRingDetailFragment::2");
        }

        this.controlsView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        // Clears the load timeout so onDismissed does not also report a timeout for the same
        // failure.
        this.removeTimeoutMessage(1001);
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Stores the video size used by updateVideoSize, onClick and onKeyEvent.
        this.videoWidth = mp.getVideoWidth();
        this.videoHeight = mp.getVideoHeight();
        this.updateVideoSize();
        PlayerService state = PlayerHolder.getPlayerService();
        if(state != null) {
            MusicPlayer.PlayState state1 = state.getPlayState();
            // While the music service is preparing, opening or playing, the video is left prepared
            // but not started; the loading view and the 1001 timeout stay in place.
            if(state1 == MusicPlayer.PlayState.PREPARE || state1 == MusicPlayer.PlayState.OPENING || state1 == MusicPlayer.PlayState.PLAYING) {
                return;
            }
        }

        if(this.mediaPlayer != null) {
            this.pauseMusicService();
            this.mediaPlayer.start();
            this.coverView.setVisibility(View.GONE);
            this.playIcon.setImageResource(R.drawable.myfav_play_btn_pause);
            this.loadingView.setVisibility(View.GONE);
            // Hides the cover image 300 ms later, then replaces the load timeout with the
            // controls' auto-hide timer.
            this.timerHandler.sendEmptyMessageDelayed(1504, 300L);
            this.removeTimeoutMessage(1001);
            this.removeTimeoutMessage(1002);
            this.sendTimeoutMessage(1002, 5000);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs for programmatic updates from progressHandler as well as drags, so seekTarget is
        // recomputed on every tick.
        if(this.mediaPlayer != null) {
            int playerState = this.mediaPlayer.getState();
            // Only states 5, 4 and 7 accept a seek target; in any other state the target stays
            // unchanged.
            if(playerState == 5 || playerState == 4 || playerState == 7) {
                // Example: progress 50 of max 100 on a 200000 ms video gives seekTarget 100000.
                this.seekTarget = progress * this.mediaPlayer.getDuration() / seekBar.getMax();
            }
        }

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if(this.mediaPlayer != null) {
            int playerState = this.mediaPlayer.getState();
            if(playerState == 5 || playerState == 4 || playerState == 7) {
                // The seek is applied once, when the drag ends, rather than on every progress
                // change.
                this.mediaPlayer.seekTo(this.seekTarget);
                if(this.timeText != null) {
                    // Refreshes the countdown at once instead of waiting for the next one-second
                    // tick.
                    this.timeText.setText(formatTime(this.duration - this.mediaPlayer.getPosition()));
                }
            }
        }

    }

    public void loadCoverUrl(String imageUrl) {
        if(StringUtils2.isNotBlank(imageUrl)) {
            FrescoHelper.loadImage(this.coverImage, imageUrl);
        }

    }

    public void handleConfigurationChanged(Configuration newConfig) {
        // Ignored until createView has run.
        if(this.surfaceView == null) {
            return;
        }

        // Fullscreen exactly when the new orientation value is 2; this resizes and updates window
        // flags through setFullscreen.
        this.setFullscreen(newConfig.orientation == 2);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        Surface surface = holder.getSurface();
        // Without a surface nothing can be displayed, so surfaceReady stays false.
        if(surface == null) {
            return;
        }

        // Below API 14 the surface is used even when it does not report itself as valid.
        int systemVersion = this.getSystemVersion();
        boolean required4_3 = systemVersion < 14;
        if(surface.isValid() || required4_3) {
            this.surfaceReady = true;
            // Attaches the new surface to an existing player and keeps the controls visible by
            // cancelling their auto-hide.
            if(this.mediaPlayer != null) {
                this.mediaPlayer.setDisplay(holder);
                this.removeTimeoutMessage(1002);
                if(this.controlsView != null) {
                    this.controlsView.setVisibility(View.VISIBLE);
                }
            }

            // Runs a start that was deferred while no surface existed.
            if(this.playPending) {
                this.playPending = false;
                this.startPlayback();
            }

        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing surfaceReady makes later startPlayback calls defer until a new surface exists.
        this.surfaceReady = false;
        if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.resetControls();
            this.removeTimeoutMessage(1001);
        }

    }

    /**
     * Called by ScreenStateReceiver on screen off; pauses like surfaceDestroyed but leaves
     * surfaceReady unchanged.
     */
    public final void pauseForScreenOff() {
        if(this.mediaPlayer != null && this.mediaPlayer.isPlaying()) {
            this.mediaPlayer.pause();
            this.resetControls();
            this.removeTimeoutMessage(1001);
        }

    }

    /**
     * State 4 is paused; in state 2 only the loading view is hidden, and other states are left
     * alone.
     */
    public void pausePlayback() {
        if(this.mediaPlayer != null) {
            int playerState = this.mediaPlayer.getState();
            if(playerState == 4) {
                this.mediaPlayer.pause();
                this.resetControls();
            } else if(playerState == 2) {
                if(this.loadingView != null) {
                    this.loadingView.setVisibility(View.GONE);
                }

                this.resetControls();
            }
        }

    }

    /**
     * Restores the idle look: play icon, cover shown, error hidden. Callers adjust the controls
     * and loading views themselves.
     */
    public final void resetControls() {
        this.playIcon.setImageResource(R.drawable.myfav_play_btn_play);
        this.coverView.setVisibility(View.VISIBLE);
        this.errorView.setVisibility(View.GONE);
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int id) {
        // Id 1001 is the load timeout armed by startPlayback and togglePlayback: the player resets
        // asynchronously and the idle view and a timeout toast are shown.
        if(id == 1001) {
            if(this.mediaPlayer != null) {
                this.mediaPlayer.resetAsync();
                if(this.coverView != null) {
                    this.controlsView.setVisibility(View.VISIBLE);
                    this.loadingView.setVisibility(View.GONE);
                    this.coverView.setVisibility(View.VISIBLE);
                    this.errorView.setVisibility(View.GONE);
                }

                this.showToastResIdAndLog(R.string.player_timeout, "KuRingDetailFragment::9");
            }
        } else if(id == 1002) {
            if(this.controlsView != null) {
                this.controlsView.setVisibility(View.GONE);
            }
        }

    }

    public void togglePlayback() {
        // With no player, a source is requested instead of playing.
        if(this.mediaPlayer == null) {
            this.requestVideoSource();
        } else {
            this.pauseMusicService();
            int playerState = this.mediaPlayer.getState();
            // States 8, 1 and 6 reload the URL with the loading view and timeout. State 4 pauses.
            // States 5, 7 and 3 resume. State 2 only shows the loading view, and others do
            // nothing.
            if(playerState == 8 || playerState == 1 || playerState == 6) {
                this.mediaPlayer.loadUrl(this.videoUrl);
                if(this.coverView != null) {
                    this.loadingView.setVisibility(View.VISIBLE);
                    this.coverView.setVisibility(View.GONE);
                }

                this.sendTimeoutMessage(1001, 20000);
                this.onPlaybackStarted();
            } else if(playerState == 4) {
                this.mediaPlayer.pause();
                this.resetControls();
                this.onPlaybackPaused();
            } else if(playerState != 5 && playerState != 7 && playerState != 3) {
                if(playerState == 2 && this.coverView != null) {
                    this.loadingView.setVisibility(View.VISIBLE);
                    this.coverView.setVisibility(View.GONE);
                }
            } else {
                this.mediaPlayer.start();
                if(this.coverView != null) {
                    this.playIcon.setImageResource(R.drawable.myfav_play_btn_pause);
                    this.coverView.setVisibility(View.GONE);
                    this.loadingView.setVisibility(View.GONE);
                }

                this.removeTimeoutMessage(1002);
                this.sendTimeoutMessage(1002, 5000);
                this.onPlaybackStarted();
            }

        }
    }

    public final void releaseAll() {
        // Stops the music service, unregisters the receiver, releases the surface on API 14 or
        // later, then frees the player and timers.
        this.pauseMusicService();
        this.unregisterScreenReceiver();
        if(this.surfaceView != null && IflyEnvironment.getOsSdkVersion() >= 14) {
            this.surfaceView.getHolder().getSurface().release();
        }

        this.releasePlayerAndTimers();
    }

    /**
     * Fires every second on the Timer thread and only forwards a message, leaving all view work to
     * progressHandler.
     */
    public class ProgressTimerTask extends TimerTask {
        public ProgressTimerTask() {
        }

        @Override
        public void run() {
            // Reads the field once so a concurrent release cannot null it between the checks.
            VideoPlayer player = AbstractVideoActivity.this.mediaPlayer;
            if(player == null) {
                return;
            }

            // Skips ticks while the seek bar is pressed, so the periodic update does not fight the
            // user's drag.
            if(player.isPlaying() && AbstractVideoActivity.this.seekBar != null && !AbstractVideoActivity.this.seekBar.isPressed()) {
                AbstractVideoActivity.this.progressHandler.sendEmptyMessage(0);
            }

        }
    }

    public class ScreenStateReceiver extends BroadcastReceiver {
        /**
         * Holds the action of the most recent broadcast received.
         */
        public String lastAction = null;

        public ScreenStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            this.lastAction = intent.getAction();
            if(Intent.ACTION_SCREEN_ON.equals(this.lastAction)) {
                AbstractVideoActivity.this.onScreenOn();
            } else if(Intent.ACTION_SCREEN_OFF.equals(this.lastAction)) {
                AbstractVideoActivity.this.pauseForScreenOff();
            }

        }
    }

}
