/*
 * Base fragment for screens that play one audio source at a time through the shared PlayerService
 * from PlayerHolder. playSource starts, restarts or stops playback, and keeps in currentItem the
 * item it handed to the player. Later checks compare the player's item with that reference by
 * identity to tell whether the player is still on this screen's audio. A local broadcast receiver
 * is registered in onCreate and removed in onDestroy; it turns player broadcasts into the empty
 * hook methods that subclasses override. onDestroy also stops playback while the player is still
 * on currentItem.
 */
package com.iflytek.uvoice.res;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;

/**
 * 播放页基类
 */
public abstract class PlaybackActivity extends BaseMvpFragment {

    /**
     * 当前选中的播放项
     */
    public PlayableItem currentItem;

    //最后加载的界面序号和位置
    public int sourceId;
    /**
     * Together with sourceId, identifies the last list entry passed to playSource; playSource
     * compares them to tell a new entry from a repeat tap.
     */
    public int sourceIndex;
    /**
     * 播放状态监听
     */
    public PlaybackStateReceiver receiver;

    public void showPlaybackError() {
        ToastUtils.showToast(getContext(), getString(R.string.play_error));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver3();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver3();
        stopCurrentPlayback();
    }

    /**
     * 播放一首歌曲
     */
    public int playSource(String source,int position,int sourceId){
        // Returns -1 for a blank source or when there is no player service, 1 when the source was
        // started and 0 when playback was stopped.
        int status = -1;
        if(StringUtils2.isBlank(source)){
            return status;
        }
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            PlayState state = player.getPlayState();
            // This branch is also taken before the first play, when both the player's item and
            // currentItem are null.
            if (player.getPlayableItem() == currentItem) {
                // For example, after entry (sourceId 2, position 5) was played, a tap on (2, 6)
                // plays the new source. A repeat tap on (2, 5) stops playback during OPENING,
                // PREPARE or PLAYING, and plays the source again in any other state.
                if (sourceId != this.sourceId || position != this.sourceIndex) {
                    this.sourceIndex = position;
                    this.sourceId = sourceId;
                    currentItem = new NormalPlayItem(source);
                    player.playItem(currentItem);
                    status = 1;
                } else if (state == PlayState.OPENING || state == PlayState.PREPARE || state == PlayState.PLAYING) {
                    player.stopPlayback();
                    status = 0;
                }else{
                    currentItem = new NormalPlayItem(source);
                    player.playItem(currentItem);
                    status = 1;
                }
            } else {
                // The player is on some other item, so this source replaces it and the entry is
                // recorded.
                this.sourceIndex = position;
                this.sourceId = sourceId;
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
    public final void registerReceiver3() {
        // Uses LocalBroadcastManager, so only broadcasts sent through the same in-process manager
        // arrive.
        receiver = new PlaybackStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.iflytek.somusicbeta.playstatechanged");// 播放状态发生变化
        filter.addAction("com.iflytek.somusicbeta.playbackcomplete");// 单次播放完成
        filter.addAction("com.iflytek.somusicbeta.playbackerror");// 播放中出错
        filter.addAction("com.iflytek.somusicbeta.volchenged");// 音量变化
        filter.addAction("com.iflytek.somusicbeta.buffering");// 缓冲中
        filter.addAction("com.iflytek.somusicbeta.playbackprepare");// 缓冲结束，准备开始播放

        filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);// 配置发生变化
        filter.addAction("com.iflytek.woting.phone");

        LocalBroadcastManager.getInstance(hostActivity)
                .registerReceiver(receiver, filter);
    }

    public void onPlayerOpening() {
    }

    public void onPlayerStart() {
    }

    public void onPlayerPause() {
    }

    /**
     * The receiver also calls this when the player's item is missing or is not currentItem.
     */
    public void onPlaybackComplete() {
    }

    /** Buffering has ended and playback is about to start. */
    public void onPlayerPrepared() {
    }

    /** Any change of the play state, after the hook for that state. */
    public void onStateChanged2() {
    }

    /**
     * 停止当前正在播放的歌曲
     */
    public void stopCurrentPlayback() {
        PlayerService player = PlayerHolder.getPlayerService();
        if (player != null) {
            PlayableItem playableItem = player.getPlayableItem();
            MusicPlayer.PlayState playState = player.getPlayState();
            // PAUSED counts here, unlike in playSource, so leaving the screen also stops this
            // screen's paused audio but never another screen's item.
            if (playableItem == currentItem
                    && (playState == PlayState.OPENING
                    || playState == PlayState.PLAYING
                    || playState == PlayState.PREPARE
                    || playState == PlayState.PAUSED)) {
                player.stopPlayback();
            }
        }
    }

    /**
     * 注销接收播放状态变化的广播
     */
    public final void unregisterReceiver3() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(hostActivity)
                    .unregisterReceiver(receiver);
        }
    }

    public class PlaybackStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService player = PlayerHolder.getPlayerService();
            if (action != null && player != null) {
                PlayableItem playableItem = player.getPlayableItem();
                // While the player holds another item or none, every broadcast goes to
                // onPlaybackComplete, and no other hook runs.
                if (playableItem == null || currentItem == null || playableItem != currentItem) {
                    onPlaybackComplete();
                    return;
                }

                if ("com.iflytek.somusicbeta.playstatechanged"
                        .equals(action)) {
                    PlayState playstate = PlayState
                            .valueOf(intent.getStringExtra("playstate"));
                    if (playstate == null) {
                        onPlaybackComplete();
                        return;
                    }
                    // Only OPENING, PAUSED and PLAYING have their own hooks; every parsed state
                    // then also reaches onStateChanged2.
                    switch (playstate) {
                        case OPENING:
                            onPlayerOpening();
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
                    onStateChanged2();

                } else if ("com.iflytek.somusicbeta.buffering"
                        .equals(action)) {
                } else if ("com.iflytek.somusicbeta.playbackcomplete"
                        .equals(action)) {
                    onPlaybackComplete();
                } else if ("com.iflytek.somusicbeta.playbackerror"
                        .equals(action)) {
                    // An error only shows a toast; no hook is called.
                    showPlaybackError();
                } else if ("com.iflytek.somusicbeta.volchenged"
                        .equals(action)) {
                    intent.getIntExtra("volumevalue", 0);
                } else if ("com.iflytek.somusicbeta.playbackprepare"
                        .equals(action)) {
                    onPlayerPrepared();
                } else if ("com.iflytek.woting.phone".equals(action)) {

                }

            }
        }
    }
}
