/*
 * Activity-level delegate with the same playback logic as the fragment version. It plays one audio
 * source at a time through the shared PlayerService, keeps the started item in currentItem and the
 * list entry in page and position, and listens to the player's local broadcasts. The receiver is
 * registered in the constructor and removed in onHide, which also stops playback still on
 * currentItem; onBackPressed stops it too and returns false. Unlike the fragment's receiver, this
 * one dispatches broadcasts to the logging hook methods whatever item the player holds.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.PlayerHolder;

/**
 * 播放页基类
 */
public abstract class PlaybackPresenter extends ActivityViewDelegate {

    /**
     * 当前选中的播放项
     */
    public PlayableItem currentItem;

    //最后加载的界面序号和位置
    public int page;
    /**
     * The sourceId given to playSource is stored in page; on the next call both fields are
     * compared to tell a new entry from a repeat tap.
     */
    public int position;


    /**
     * 播放状态监听
     */
    public PresenterPlaybackReceiver receiver;

    public PlaybackPresenter(AnimationActivity activity) {
        super(activity);
        // The only call to unregisterReceiver5 in this class is in onHide, so the registration
        // lasts from construction until the delegate is hidden.
        registerReceiver5();
    }

    public void showPlaybackError() {
        Activity activity = this.activity;
        ToastUtils.showToast(activity, activity.getString(R.string.play_error));
    }

    /**
     * 播放一首歌曲
     */
    public int playSource(String source, int position, int sourceId) {
        // Same result codes as the fragment version: -1 for a blank source or a missing player, 1
        // when started, 0 when stopped. A blank source also shows a short toast through the
        // application context.
        int status = -1;
        if (StringUtils2.isBlank(source)) {
            ToastUtils.showShortToast(UVoiceApplication.getInstance().getApplicationContext(), "播放地址不存在");
            return status;
        }
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            PlayState state = player.getPlayState();
            if (player.getPlayableItem() == currentItem) {
                // For example, with page 3 and position 1 stored, playSource(src, 1, 3) stops
                // playback during PLAYING, while playSource(src, 2, 3) starts src and stores
                // position 2.
                if (sourceId != this.page || position != this.position) {
                    this.position = position;
                    this.page = sourceId;
                    currentItem = new NormalPlayItem(source);
                    player.playItem(currentItem);
                    status = 1;
                } else if (state == PlayState.OPENING || state == PlayState.PREPARE || state == PlayState.PLAYING) {
                    player.stopPlayback();
                    status = 0;
                } else {
                    currentItem = new NormalPlayItem(source);
                    player.playItem(currentItem);
                    status = 1;
                }
            } else {
                // The player holds a different item, so this call always takes over playback and
                // records the entry.
                this.position = position;
                this.page = sourceId;
                currentItem = new NormalPlayItem(source);
                player.playItem(currentItem);
                status = 1;
            }
        }

        return status;
    }

    /**
     * 注册接收播放状态变化的广播
     */
    public final void registerReceiver5() {
        receiver = new PresenterPlaybackReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.somusicbeta.playstatechanged");// 播放状态发生变化
        filter.addAction("com.iflytek.somusicbeta.playbackcomplete");// 单次播放完成
        filter.addAction("com.iflytek.somusicbeta.playbackerror");// 播放中出错
        filter.addAction("com.iflytek.somusicbeta.volchenged");// 音量变化
        filter.addAction("com.iflytek.somusicbeta.buffering");// 缓冲中
        filter.addAction("com.iflytek.somusicbeta.playbackprepare");// 缓冲结束，准备开始播放

        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);// 配置发生变化
        filter.addAction("com.iflytek.woting.phone");
        LocalBroadcastManager.getInstance(activity)
                .registerReceiver(receiver, filter);
    }

    public void seekTo(int seekTo) {
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            // Passes the value to the player only when a service exists; nothing here checks
            // whether anything is playing.
            player.setStreamParam(seekTo);
        }
    }

    /**
     * The default hooks only log; subclasses override them to update the screen.
     */
    public void onPlayerBuffering() {
        android.util.Log.e("", "onPlayerBuffering");
    }

    public void onPlayerStart() {
        android.util.Log.e("", "onPlayerStart");
    }

    public void onPlayerPause() {
        android.util.Log.e("", "onPlayerPause");
    }

    public void onPlayerStop() {
        android.util.Log.e("", "onPlayerStop");
    }

    /**
     * 停止当前正在播放的歌曲
     */
    public void stopPlayer() {
        LogUtil.info(LogUtil.defaultTag, "stopPlayer");
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            PlayableItem playableItem = player.getPlayableItem();
            MusicPlayer.PlayState playState = player.getPlayState();
            // PAUSED counts as active, so hiding or going back also stops paused audio of this
            // item, but never an item started elsewhere.
            if (playableItem == currentItem
                    && (playState == MusicPlayer.PlayState.OPENING
                    || playState == MusicPlayer.PlayState.PLAYING
                    || playState == MusicPlayer.PlayState.PREPARE
                    || playState == MusicPlayer.PlayState.PAUSED)) {
                player.stopPlayback();
            }
        }
    }

    /**
     * 注销接收播放状态变化的广播
     */
    public final void unregisterReceiver5() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(activity)
                    .unregisterReceiver(receiver);
        }
    }

    @Override
    public void onHide() {
        super.onHide();
        // The receiver is removed before stopping, so hooks are not called for state broadcasts
        // that the stop causes.
        unregisterReceiver5();
        stopPlayer();
    }

    //    选择播放或者暂停
    public void togglePlayback() {
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            // Only PLAYING, OPENING and PREPARE lead to a call; any other state leaves the player
            // alone.
            PlayState state = player.getPlayState();
            if (state == PlayState.PLAYING) {
                player.resume();
            } else if (state == PlayState.OPENING || state == PlayState.PREPARE) {
                player.stopPlayback();
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        stopPlayer();
        return false;
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    }

    public class PresenterPlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService player = PlayerHolder.getPlayerService();
            if (action != null && player != null) {

                if ("com.iflytek.somusicbeta.playstatechanged"
                        .equals(action)) {
                    String stateName = intent.getStringExtra("playstate");
                    // A missing playstate extra is treated as a stop instead of being passed to
                    // valueOf.
                    PlayState playstate = stateName == null ? null : PlayState
                            .valueOf(stateName);
                    if (playstate == null) {
                        onPlayerStop();
                        return;
                    }
                    // OPENING is reported as buffering; states other than OPENING, PAUSED and
                    // PLAYING call no hook.
                    switch (playstate) {
                        case OPENING:
                            onPlayerBuffering();
                            break;
                        case PAUSED:
                            onPlayerPause();
                            break;
                        case PLAYING:
                            onPlayerStart();
                            break;
                        default:
                            break;
                    }

                } else if ("com.iflytek.somusicbeta.buffering"
                        .equals(action)) {
                } else if ("com.iflytek.somusicbeta.playbackcomplete"
                        .equals(action)) {
                    // A finished track is reported through onPlayerStop, like a missing state.
                    onPlayerStop();
                } else if ("com.iflytek.somusicbeta.playbackerror"
                        .equals(action)) {
                    showPlaybackError();
                } else if ("com.iflytek.somusicbeta.volchenged"
                        .equals(action)) {
                    intent.getIntExtra("volumevalue", 0);
                } else if ("com.iflytek.somusicbeta.playbackprepare"
                        .equals(action)) {

                } else if ("com.iflytek.woting.phone".equals(action)) {

                }

            }
        }
    }
}
