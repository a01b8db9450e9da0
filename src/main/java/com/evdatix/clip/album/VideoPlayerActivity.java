/*
 * Shows the 'uri' extra as an image (type 2) or plays it as a video (type 1) through a
 * PlayerWrapper, reacting to the wrapper's callbacks instead of polling. onCreate runs initViews,
 * which registers the surface callback and builds the player, then attaches the seek listener.
 * When the surface appears, the display is attached and the source set. onDurationReady then sizes
 * the seek bar and starts playback, while onProgress and onStateChanged keep the bar, time labels
 * and icons current. Pausing the activity pauses playback and finishes it, and onStop then stops
 * the player.
 */
package com.evdatix.clip.album;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.iflytek.common.util.log.LogUtil;
import com.evdatix.clip.R;

import java.io.File;

import app.download.TimeUtils;
import app.player.Player;
import app.player.PlayerCallback;
import app.player.PlayerFactory;
import app.player.PlayerWrapper;
import app.files.FileUtils;
import com.gyf.immersionbar.ImmersionBar;

public class VideoPlayerActivity extends AppCompatActivity implements PlayerCallback, View.OnClickListener {


    public SurfaceView surfaceView = null;
    public SurfaceHolder surfaceHolder = null;
    public TextView currentTimeText = null;
    public TextView durationText = null;
    public SeekBar seekBar = null;
    public ImageView playButton = null;

    /**
     * Built in initViews after surfaceHolder is assigned, so the factory receives the real holder
     * and view rather than null.
     */
    public PlayerWrapper player = null;
    /**
     * Ensures the source is set only once. A recreated surface just gets the display reattached,
     * and the video is not reloaded.
     */
    public boolean sourcePending = true;
    /**
     * Created with the activity on the main thread, so the delayed icon updates posted to it run
     * there.
     */
    public Handler handler = new Handler();

    public int getLayoutId(){
        return R.layout.activity_media_video_player;
    }
    public void initViews(){
        surfaceView = (SurfaceView) findViewById(R.id.video);
        currentTimeText = (TextView) findViewById(R.id.videoCurrentTime);
        seekBar = (SeekBar) findViewById(R.id.progress);
        durationText = (TextView) findViewById(R.id.duration);
        playButton = (ImageView) findViewById(R.id.videoPlay);

        surfaceHolder = surfaceView.getHolder();
        // surfaceCreated uses player, which is assigned below. The surface is created only after
        // the view is attached to a window, by which time initViews has finished.
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.getMediaPlayer().setDisplay(holder);
                if (sourcePending && getIntent().getIntExtra("type", 0) == 1) {
                    sourcePending = false;
                    player.setSource(getIntent().getStringExtra("uri"));
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {}

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {}
        });

        player = new PlayerWrapper(createPlayerConfig());
        player.setCallback(this);

        findViewById(R.id.atv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerActivity.this.finish();
            }
        });
        ImmersionBar barStyle = ImmersionBar.with(this);
        barStyle.fitsSystemWindows(true);
        barStyle.statusBarColor(R.color.video_player_bar);
        barStyle.statusBarDarkFont(false);
        barStyle.navigationBarColor(R.color.video_player_bar);
        barStyle.navigationBarDarkIcon(false);
        barStyle.init();

        findViewById(R.id.vide_img_play).setOnClickListener(this);
        playButton.setOnClickListener(this);
        // The save button is hidden at once, though a click on it would still reach saveToAlbum.
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.save).setVisibility(View.GONE);
        // Same image mode as the other player: type 2 shows the 'uri' as a picture and hides the
        // video surface and its controls.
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

    public final void saveToAlbum(String filePath) {
        // The 'uri' extra is used as a plain file path and handed to the media scanner. The toast
        // is shown before the scan call.
        Toast.makeText(this, "视频已保存到相册", Toast.LENGTH_SHORT).show();
        FileUtils.scanMediaFile(this, new File(filePath));
    }
    public void bindSeekBarListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // The position is in the same units as the duration passed to onDurationReady,
                // which set the bar's max.
                player.seekTo(progress);
            }
        });
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(String msg) {
        LogUtil.error("VideoPlayerActivity", "videoPlay OnError errorMsg = " + msg);
    }

    @Override
    public void onProgress(int current) {
        seekBar.setProgress(current);
        currentTimeText.setText(TimeUtils.formatDuration(current));
    }

    @Override
    public void onDurationReady(int duration) {
        seekBar.setMax(duration);
        durationText.setText(TimeUtils.formatDuration(duration));
        // Playback starts on its own as soon as the length is known; no tap is needed.
        player.start();
    }

    @Override
    public void onStateChanged(int state) {
        LogUtil.debug("VideoPlayerActivity", "videoPlay onPlayStatusChange status = " + state);
        // Both branches delay by 500 ms, and posted tasks run in order. If state 3 is followed by
        // 7 within that time, the pause icon appears and is then replaced by the play icon.
        if (state == 3) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.vide_img_play).setVisibility(View.GONE);
                    playButton.setImageResource(R.drawable.video_player_pause);
                }
            }, 500);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.vide_img_play).setVisibility(View.VISIBLE);
                    playButton.setImageResource(R.drawable.video_player_play);
                }
            }, 500);
        }
        // Unlike the icon change, this jump to the end is immediate. For example, with a max of
        // 60000 the progress becomes 60000.
        if (state == 7) {
            seekBar.setProgress(seekBar.getMax());
        }
    }

    @Override
    public void onClick(View v) {
        // The small play button and the large overlay both call play(); what that call does is
        // left to the wrapper.
        if (v.getId() == R.id.videoPlay) {
            player.play();
        } else if (v.getId() == R.id.save) {
            String uri = getIntent().getStringExtra("uri");
            saveToAlbum(uri);
        }else if (v.getId() == R.id.vide_img_play) {
            player.play();
        }

    }

    public final Player createPlayerConfig() {
        return PlayerFactory.createPlayer(this, surfaceHolder,surfaceView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());

        initViews();
        bindSeekBarListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // onPause always calls finish, so on the usual path isFinishing is true here and the
        // player is stopped.
        if(isFinishing()){
            player.stop();
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }
    @Override
    public void onPause() {
        super.onPause();
        // Any pause, such as switching apps, pauses playback and closes the screen.
        player.pause();
        finish();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
