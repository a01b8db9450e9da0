/*
 * Plays one audio source per fragment through the shared player service and reports its progress
 * back to subclass hooks. playSource starts or toggles playback and keeps the item it gave the
 * service. A local broadcast receiver, registered in onCreate, compares each player event with
 * that item by identity. It then calls onPaused, onOpening, tryLazyLoad or onPlaybackComplete.
 * onDestroy unregisters the receiver, then stops the player only if it still holds this fragment's
 * item.
 */
package com.iflytek.uvoice.res;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.commonactivity.BaseFragment;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.PlayerHolder;

public abstract class BaseBusinessFragment extends BaseFragment {
    /**
     * The item last passed to the player. It is compared with == against the service's current
     * item, so only this exact instance counts as this fragment's playback.
     */
    protected PlayableItem playItem;
    protected int sourceType;
    /**
     * Together with sourceType, this names the source that playItem was built for. Both stay 0
     * until playSource first records a new source.
     */
    protected int sourceId;
    private PlayStateReceiver receiver;

    protected void showPlaybackError() {
        ToastUtils.show(getContext(),getString(R.string.playback_error));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        registerReceiver2();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is removed before stopping, so player broadcasts sent after this point no
        // longer reach this fragment's hooks.
        unregisterReceiver2();
        stopIfCurrent();
    }

    private void registerReceiver2() {
        receiver = new PlayStateReceiver();
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("com.iflytek.somusicbeta.playstatechanged");
        iFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        iFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        iFilter.addAction("com.iflytek.somusicbeta.volchenged");
        iFilter.addAction("com.iflytek.somusicbeta.buffering");
        iFilter.addAction("com.iflytek.somusicbeta.playbackprepare");
        iFilter.addAction("android.intent.action.CONFIGURATION_CHANGED");
        iFilter.addAction("com.iflytek.woting.phone");
        // 注册本地广播
        LocalBroadcastManager.getInstance(activity).registerReceiver(receiver, iFilter);
    }

    private void unregisterReceiver2() {
        //注销本地广播
        if (receiver != null)
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(receiver);
    }

    private class PlayStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService psBinder = PlayerHolder.getPlayerService();
            // Events with no action, or that arrive while no player service exists, are dropped
            // with no callback.
            if (action == null || psBinder == null) {
                return;
            }
            PlayableItem current = psBinder.getCurrentItem();
            // If the service holds another item, or none, every action is treated as completion,
            // so the subclass resets its own playback state.
            if (current == null || playItem == null || current != playItem) {
                onPlaybackComplete();
                return;
            }

            if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                MusicPlayer.PlayState playState = Enum.valueOf(MusicPlayer.PlayState.class, intent.getStringExtra("playstate"));
                if (playState == null) {
                    onPlaybackComplete();
                    return;
                }
                // States other than PAUSED, OPENING and PLAYING leave the switch without calling
                // any hook.
                switch (playState) {
                    case PAUSED:
                        onPaused();
                        return;
                    case OPENING:
                        onOpening();
                        return;
                    case PLAYING:
                        tryLazyLoad();
                }
                return;
            }
            if ("com.iflytek.somusicbeta.buffering".equals(action)) {
                // 忽略
            } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                onPlaybackComplete();
            } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                showPlaybackError();
            } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
                intent.getIntExtra("volumevalue", 0);
            } else if ("com.iflytek.somusicbeta.playbackprepare".equals(action)) {
                // 忽略
            } else if ("com.iflytek.woting.phone".equals(action)) {
                // 忽略
            }
        }
    }

    /**子类重载该函数，实现该功能*/
    protected void onPlaybackComplete(){};
    protected void onOpening(){};
    protected void onPaused(){};
    protected void tryLazyLoad(){};

    /**
     * Returns -1 for an empty url or when no player service exists, 0 when the same source was
     * active and is now stopped, and 1 when an item was handed to the player. For example, two
     * calls with the same id and type, made while the first call's item is playing, return 1 and
     * then 0, which works as a play/stop toggle.
     */
    protected int playSource(String url, int id, int type) {
        if (StringUtils.isEmpty(url)) {
            return -1;
        }
        PlayerService ps = PlayerHolder.getPlayerService();
        if (ps == null) {
            return -1;
        }
        MusicPlayer.PlayState state = ps.getPlayState();
        PlayableItem current = ps.getCurrentItem();
        // A different current item, type or id means a new source: its id and type are recorded
        // before the new item is built.
        if (current != playItem || type != sourceType || id != sourceId) {
            sourceId = id;
            sourceType = type;
            playItem = new NormalPlayItem(url);
        } else if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE|| state == MusicPlayer.PlayState.PLAYING) {
            ps.stop();
            return 0;
        } else {
            // Same source, but not opening, preparing or playing (for example, paused): a fresh
            // item replaces the old instance and is played.
            playItem = new NormalPlayItem(url);
        }
        ps.playItem(playItem);
        return 1;
    }
    /**
     * Stops the player only while it holds this fragment's own item in an opening, preparing,
     * playing or paused state. Playback started elsewhere is left alone.
     */
    protected void stopIfCurrent(){
        PlayerService ps = PlayerHolder.getPlayerService();
        if (ps == null) {
            return;
        }
        PlayableItem current = ps.getCurrentItem();
        MusicPlayer.PlayState state = ps.getPlayState();
        if (current == playItem) {
            if ((state == MusicPlayer.PlayState.OPENING)|| (state == MusicPlayer.PlayState.PLAYING) || (state == MusicPlayer.PlayState.PREPARE) || (state == MusicPlayer.PlayState.PAUSED)) {
                ps.stop();
            }
        }
    }
}
