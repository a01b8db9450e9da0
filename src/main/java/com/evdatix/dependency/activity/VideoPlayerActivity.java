/*
 * Plays one video whose address comes from the launching intent's "uri" extra, drawing onto a
 * SurfaceView and updating a seek bar, time labels and play buttons from player callbacks.
 * onCreate inflates the layout, initViews wires the views, the surface callback and a
 * PlayerWrapper, and initSeekBar hooks up seeking. Playback starts in two steps: surfaceCreated
 * attaches the display and sets the source once, then onDurationReady sizes the bar and calls
 * start. A download button copies the same uri into the camera folder and asks the media scanner
 * to index it. Leaving the activity pauses it, finishes it and then stops the player.
 */
package com.evdatix.dependency.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evdatix.dependency.R;

import java.io.File;
import java.io.IOException;

import app.files.BitmapUtils;
import app.files.FileUtils;
import app.download.TimeUtils;
import app.player.Player;
import app.player.PlayerCallback;
import app.player.PlayerFactory;
import app.player.PlayerWrapper;
import kit.ui.bar.SystemBarStyle;

public class VideoPlayerActivity extends Activity implements PlayerCallback, View.OnClickListener {

    /**
     * Lets surfaceCreated set the source only the first time a surface appears; if the surface is
     * created again, only the display is reattached.
     */
    public boolean autoStart = true;

    public PlayerWrapper player;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public SeekBar progressBar;
    public TextView totalTimeText;
    public TextView progressTimeText;
    public ImageView playPauseImage;
    /**
     * Built during activity construction, normally on the main thread, so the delayed UI updates
     * posted in onStateChanged run on that thread.
     */
    public Handler handler = new Handler();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initSeekBar();
    }

    public void initViews() {
        surfaceView = (SurfaceView) findViewById(R.id.sl_act_video_player_show);
        progressTimeText = (TextView) findViewById(R.id.tv_item_master_bottom_audio_progress_time);
        progressBar = (SeekBar) findViewById(R.id.sb_item_master_bottom_audio_progress);
        totalTimeText = (TextView) findViewById(R.id.tv_item_master_bottom_audio_all_time);
        playPauseImage = (ImageView) findViewById(R.id.img_item_master_bottom_play_or_pause);

        // surfaceHolder has to be assigned before createPlayerConfig runs below, because the
        // factory is handed it.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // player is assigned later in initViews, but this callback only fires once the
                // surface really exists, so player is set by then.
                player.getMediaPlayer().setDisplay(holder);

                if (autoStart) {
                    autoStart = false;
                    player.setSource(getIntent().getStringExtra("uri"));
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });

        player = new PlayerWrapper(createPlayerConfig());
        player.setCallback(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        SystemBarStyle systemBar = SystemBarStyle.with(this);
        systemBar.setFitsSystemWindows(false);
        systemBar.setDarkStatusBarText(true);
        systemBar.setBarColor(R.color.transparent);
        systemBar.setDarkNavigationBarIcons(true);
        systemBar.setTopMargin(BitmapUtils.getStatusBarHeight());
        systemBar.apply();
        // The bars are transparent and the layout no longer fits system windows, so the top bar is
        // pushed down by the status bar height to stay clear of it.
        findViewById(R.id.top).setPadding(0, BitmapUtils.getStatusBarHeight(), 0, 0);
        TextView titleView = (TextView) findViewById(R.id.title_tv);
        titleView.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);//设置画笔为描边效果
        titleView.getPaint().setStrokeWidth(0.8f);
        // An empty "name" extra falls back to a default title.
        titleView.setText(getIntent().getStringExtra("name").isEmpty() ? "未命名作品" : getIntent().getStringExtra("name"));
        playPauseImage.setOnClickListener(this);
        findViewById(R.id.download).setOnClickListener(this);
        findViewById(R.id.play).setOnClickListener(this);
    }

    public final Player createPlayerConfig() {
        return PlayerFactory.createPlayer(this,surfaceHolder, surfaceView);
    }

    public void initSeekBar() {
        progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only when the drag ends, not on every progress change while dragging. The
                // bar's units are whatever onDurationReady set as its max.
                player.seekTo(seekBar.getProgress());
            }
        });
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_item_master_bottom_play_or_pause) {
            player.play();
        } else if (view.getId() == R.id.download) {
            String uri = getIntent().getStringExtra("uri");
            // fileName keeps the leading slash: for ".../clip.mp4" it is "/clip.mp4".
            String fileName = uri.substring(uri.lastIndexOf("/"));
            try {
                String filePath = Environment.getExternalStorageDirectory().toString() + "/DCIM/Camera/" + fileName;
                FileUtils.copyFile(this, uri, filePath);
                // Only reached if copyFile returns without throwing. An IOException skips to the
                // failure toast below.
                Toast.makeText(this, "视频已保存到相册", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // A media-scan broadcast for the new file lets gallery apps list it.
                intent.setAction(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent.setData(Uri.fromFile(new File(filePath)));
                getApplicationContext().sendBroadcast(intent);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "视频保存失败", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == R.id.play) {
            player.play();
        }
    }

    @Override
    public void onStateChanged(int state) {
        // 3: playing
        if(state == 3){
            // Both branches wait 500 ms before changing views. In state 3 the large play button is
            // hidden and the small button's icon swaps; any other state shows the button again and
            // swaps the icon back.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.play).setVisibility(View.GONE);
                    playPauseImage.setImageResource(R.drawable.left_white_arrow);
                }
            },500);
        }else{
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    findViewById(R.id.play).setVisibility(View.VISIBLE);
                    playPauseImage.setImageResource(R.drawable.mediacontroller_pause);
                }
            },500);
        }
        // 7: playback complete
        if (state == 7) {
            // Pins the bar to its max so it reads full, whatever value the last onProgress call
            // left.
            progressBar.setProgress(progressBar.getMax());
        }
    }

    @Override
    public void onProgress(final int progress) {
        progressBar.setProgress(progress);
        progressTimeText.setText(TimeUtils.formatDuration(progress));
    }

    @Override
    public void onDurationReady(int max) {
        // The duration sets the bar's range, so onProgress and seekTo share the player's units.
        // start is called here so playback begins only once the duration is known.
        progressBar.setMax(max);
        totalTimeText.setText(TimeUtils.formatDuration(max));
        player.start();
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onError(String message) {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Any pause, including moving to the background, ends the activity. The onStop that
        // follows sees isFinishing and stops the player.
        player.pause();
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isFinishing()) {
            player.stop();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public int getLayoutId() {
        return R.layout.activity_video_player;
    }
}
