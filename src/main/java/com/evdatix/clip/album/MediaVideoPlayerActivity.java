/*
 * Displays one item named by the 'uri' extra: for type 2 as an image, for type 1 as a video played
 * by a MediaPlayer. The player is created in surfaceCreated and released in onDestroy. In between,
 * a Timer polls it twice a second to refresh the seek bar, time labels and play icon, while the
 * two play controls toggle it and releasing the seek bar seeks it. These paths share mMediaPlayer,
 * which is null before a surface exists and after destruction, so they check it before use.
 */
package com.evdatix.clip.album;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.evdatix.clip.R;

import app.download.TimeUtils;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import com.gyf.immersionbar.ImmersionBar;

public class MediaVideoPlayerActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener, SurfaceHolder.Callback {
    public Timer mTimer = null;
    public TimerTask mTimerTask = null;
    /**
     * Null until the first surfaceCreated; each later surface replaces it with a new player.
     */
    public MediaPlayer mMediaPlayer = null;
    public SurfaceView mSurfaceView = null;
    public SurfaceHolder mSurfaceHolder = null;
    public TextView mVideoCurrentTime = null;
    public SeekBar mVideoProgressSeekBar = null;
    public ImageView mVideoPlay = null;
    public TextView mVideoDuration = null;
    public boolean autoStart = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_video_player);
        
        mSurfaceView = (SurfaceView) findViewById(R.id.video);
        mVideoCurrentTime = (TextView) findViewById(R.id.videoCurrentTime);
        mVideoDuration = (TextView) findViewById(R.id.duration);
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(this);
        mVideoPlay = (ImageView) findViewById(R.id.videoPlay);
        mVideoProgressSeekBar = (SeekBar) findViewById(R.id.progress);
        mVideoProgressSeekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.vide_img_play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePlayPause();
            }
        });

        mVideoPlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                togglePlayPause();
            }
        });
        // The save action is not offered by this player.
        findViewById(R.id.save).setVisibility(View.GONE);
        // Colours the status and navigation bars with the player colour and uses light icons and
        // text on them.
        ImmersionBar barStyle = ImmersionBar.with(this);
        barStyle.fitsSystemWindows(true);
        barStyle.statusBarColor(R.color.video_player_bar);
        barStyle.statusBarDarkFont(false);
        barStyle.navigationBarColor(R.color.video_player_bar);
        barStyle.navigationBarDarkIcon(false);
        barStyle.init();
        findViewById(R.id.atv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaVideoPlayerActivity.this.finish();
            }
        });

        // For type 2, the image replaces the video surface and its controls before the timer
        // starts.
        showImageMode();

        mTimer = new Timer();
        // Fires on the Timer's thread every 500 ms, starting 500 ms after onCreate; each tick runs
        // on the main thread, which alone may touch the views.
        mTimerTask = new TimerTask() {
			@Override
			public void run() {
				// The same task object is handed to runOnUiThread, so its second run, on the main
				// thread, passes this check and does the work.
				if (Looper.myLooper() != Looper.getMainLooper()) {
					runOnUiThread(this);
					return;
				}
				// Covers no player, not yet prepared, paused and stopped alike. The overlay and
				// play icon are shown, and the progress is left where it was.
				if (mMediaPlayer == null || !mMediaPlayer.isPlaying()) {
                    findViewById(R.id.vide_img_play).setVisibility(View.VISIBLE);
					mVideoPlay.setImageResource(R.drawable.video_player_play);
					return;
				}
				// The seek bar's max is the duration in milliseconds, so any progress value is a
				// position that seekTo accepts. For example, a position of 45000 with a duration
				// of 90000 puts the thumb halfway.
				final int totalTime=mMediaPlayer.getDuration();
                mVideoProgressSeekBar.setMax(totalTime);
                mVideoDuration.setText(TimeUtils.formatDuration(totalTime));
                final int currentTime = mMediaPlayer.getCurrentPosition();
                mVideoCurrentTime.setText(TimeUtils.formatDuration(currentTime));
                mVideoProgressSeekBar.setProgress(currentTime);
			}
        };
        mTimer.schedule(mTimerTask, 500, 500);
    }

    public final void showImageMode(){
        // Types other than 1 and 2, including the default 0, leave the video view blank, because
        // surfaceCreated loads a source only for type 1.
        int type = getIntent().getIntExtra("type", 0);

        if(type==2){
            findViewById(R.id.img).setVisibility(View.VISIBLE);
            ImageView img = findViewById(R.id.img);
            img.setImageURI(Uri.parse(getIntent().getStringExtra("uri")));
            findViewById(R.id.video).setVisibility(View.GONE);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            findViewById(R.id.vide_img_play).setVisibility(View.GONE);
        }
    }

    public void togglePlayPause() {
        // Pauses when playing and otherwise starts; with no player (an image) it does nothing. The
        // icon and overlay follow the new state.
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            findViewById(R.id.vide_img_play).setVisibility(View.VISIBLE);
            mVideoPlay.setImageResource(R.drawable.video_player_play);
        }else if (mMediaPlayer != null) {
            mMediaPlayer.start();
            findViewById(R.id.vide_img_play).setVisibility(View.GONE);
            mVideoPlay.setImageResource(R.drawable.video_player_pause);
        }
    }

    @Override
    public void onDestroy() {
        // Ticks already posted to the main thread may still run after this. Because mMediaPlayer
        // is set to null below, they take the not-playing branch.
        mTimerTask.cancel();
        mTimer.cancel();
        mTimer = null;
        mTimerTask = null;
        // the player only exists once the surface was created
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = null;
        super.onDestroy();
    }
    
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeking happens only when the finger is lifted, since onProgressChanged ignores drags.
        // The value is already in milliseconds because the timer sets the bar's max to the
        // duration.
        final int progress = seekBar.getProgress();
        if (mMediaPlayer != null) mMediaPlayer.seekTo(progress);
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {

    }

    public void surfaceCreated(SurfaceHolder surfaceholder) {
        try {
            // Each new surface gets a fresh player attached to it; the previous surface's player is
            // released first.
            if (mMediaPlayer != null) {
                mMediaPlayer.release();
            }
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setDisplay(surfaceholder);
            // Playback begins without a tap once the asynchronous prepare finishes.
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    MediaVideoPlayerActivity.this.mMediaPlayer.start();
                }
            });
            // Every surface's player loads the source, for type 1 only, so the video plays again
            // when the screen comes back.
            if(getIntent().getIntExtra("type", 0)==1) {
                try {
                    mMediaPlayer.setDataSource(getIntent().getStringExtra("uri"));
                    // Returns at once; the prepared listener above starts the video later.
                    mMediaPlayer.prepareAsync();
                } catch (IOException e) {
                    // Only errors from setDataSource and prepareAsync land here. Anything thrown
                    // while creating or attaching the player is caught by the outer handler, which
                    // shows the same toast.
                    Toast.makeText(this,"播放失败",Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            Toast.makeText(this,"播放失败",Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        // Playback is stopped when the surface goes away. A window removed after onDestroy (a
        // rotation) destroys the surface when the player is already gone.
        if(this.mMediaPlayer != null && this.mMediaPlayer.isPlaying()){
            // A paused player is left as it is; only a playing one is stopped.
            mMediaPlayer.stop();
        }
    }
}
