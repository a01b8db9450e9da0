/*
 * Plays one audio file at a time through the shared PlayerService and reports that item's state to
 * a single listener as integer codes. playItem starts a new item or toggles the current one, and
 * it remembers the item plus the source position and type that identify it; pause stops it. A
 * local-broadcast receiver is registered in the constructor and removed by release. It translates
 * player broadcasts into the codes, and any broadcast that is not about the controller's own item
 * is reported as completion.
 */
package com.iflytek.uvoice.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.uvoice.helper.PlayerHolder;

public class MusicPlaybackController {

    public PlayableItem currentItem; //当前正在播放的播放项
    public int sourceIndex; // 来源列表位置
    public int sourceType; // 来源类型
    public Context context;

    /**
     * Created in the constructor; the owner must call release to unregister it from
     * LocalBroadcastManager.
     */
    public PlaybackReceiver receiver;

    public PlaybackStateListener stateListener;

    public Handler handler = new Handler();

    public MusicPlaybackController(Context context) {
        this.context = context;
        registerReceiver2();
    }

    public void release() {
        unregisterReceiver2();
    }

    /**
     * State codes passed to the listener are 0 opening, 1 playing, 2 paused, 3 completed and 4
     * error. Each notify method does nothing when no listener is set.
     */
    public void notifyOpening() {
        if (stateListener != null) {
            stateListener.onStateChanged(0);
        }
    }

    public void notifyError() {
        if (stateListener != null) {
            stateListener.onStateChanged(4);
        }
    }

    public void notifyPaused() {
        if (stateListener != null) {
            stateListener.onStateChanged(2);
        }
    }

    public void notifyPlaying() {
        if (stateListener != null) {
            stateListener.onStateChanged(1);
        }
    }

    public void notifyCompleted() {
        if (stateListener != null) {
            stateListener.onStateChanged(3);
        }
    }

    public class PlaybackReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService playerService = PlayerHolder.getPlayerService();
            if (action == null || playerService == null)
                return;

            PlayableItem playableItem = playerService.getPlayableItem();
            // Items are compared by identity. If the player holds no item or a different one, or
            // this controller has not played anything yet, any broadcast is reported as
            // completion, so another screen starting playback shows up here as finished.
            if (playableItem == null || currentItem == null || playableItem != currentItem) {
                notifyCompleted();
                return;
            }

            if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                MusicPlayer.PlayState playstate = MusicPlayer.PlayState
                        .valueOf(intent.getStringExtra("playstate"));
                if (playstate == null) {
                    notifyCompleted();
                    return;
                }

                // States other than PAUSED, OPENING and PLAYING send nothing here; completion and
                // errors arrive through their own actions.
                switch (playstate) {
                    case PAUSED:
                        notifyPaused();
                        break;
                    case OPENING:
                        notifyOpening();
                        break;
                    case PLAYING:
                        notifyPlaying();
                        break;
                    default:
                        break;

                }
            } else if ("com.iflytek.somusicbeta.buffering".equals(action)) {

            } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                notifyCompleted();
            } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                notifyError();
            } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
                int volume = intent.getIntExtra("volumevalue", 0);
            } else if ("com.iflytek.somusicbeta.playbackprepare".equals(action)) {
            } else if ("com.iflytek.woting.phone".equals(action)) {
            }
        }
    }

    public void setStateListener(PlaybackStateListener stateListener) {
        this.stateListener = stateListener;
    }

    public void pause() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null) {
            PlayableItem playableItem = playerService.getPlayableItem();
            MusicPlayer.PlayState playstate = playerService.getPlayState();
            // Stops rather than pauses, and only when the player is still on this controller's
            // item in one of the four listed states.
            if (playableItem == currentItem) {
                if (playstate == MusicPlayer.PlayState.OPENING
                        || playstate == MusicPlayer.PlayState.PLAYING
                        || playstate == MusicPlayer.PlayState.PREPARE
                        || playstate == MusicPlayer.PlayState.PAUSED) {
                    playerService.stopPlayback();
                }
            }
        }
    }

    public interface PlaybackStateListener {
        void onStateChanged(int state);
    }

    public final void registerReceiver2() {
        // Listens for the player's state, completion, error, volume, buffering and prepare
        // actions, plus the configuration-change and phone actions. Registration goes through
        // LocalBroadcastManager, so only broadcasts sent inside the app process arrive.
        receiver = new PlaybackReceiver();
        IntentFilter intentFilter = new IntentFilter();
        //播放器状态的改变
        intentFilter.addAction("com.iflytek.somusicbeta.playstatechanged");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        intentFilter.addAction("com.iflytek.somusicbeta.volchenged");

        intentFilter.addAction("com.iflytek.somusicbeta.buffering");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackprepare");
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

        intentFilter.addAction("com.iflytek.woting.phone");

        LocalBroadcastManager.getInstance(context).registerReceiver(receiver,
                intentFilter);
    }

    public final void unregisterReceiver2() {
        if (receiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
        }
    }

    public int playItem(String filePath, int position, int sourceType) {
        // Returns -1 for an empty path or a missing player service, 0 when the call stopped the
        // current item, and 1 when playback was started.
        if (StringUtils.isEmpty(filePath))
            return -1;

        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null) {
            MusicPlayer.PlayState playstate = playerService.getPlayState();
            PlayableItem playableItem = this.currentItem;
            PlayableItem playableItem2 = playerService.getPlayableItem();
            // The same slot means the same item instance, position and source type; the path is
            // not compared. Example: on a fresh controller, playItem(path, 2, 1) starts playback
            // and returns 1, and repeating it while OPENING, PREPARE or PLAYING stops it and
            // returns 0. A third call after playback has stopped starts a new item and returns 1.
            // A PAUSED item in the same slot is restarted with a new item, not resumed.
            if (playableItem2 == playableItem
                    && position == sourceIndex
                    && sourceType == this.sourceType) {
                if (playstate == MusicPlayer.PlayState.OPENING
                        || playstate == MusicPlayer.PlayState.PREPARE
                        || playstate == MusicPlayer.PlayState.PLAYING) {
                    playerService.stopPlayback();
                    return 0;
                } else { // Restart playback
                    currentItem = new NormalPlayItem(filePath);
                    playerService.playItem(currentItem);
                    return 1;
                }
            } else {
                this.sourceType = sourceType;
                this.sourceIndex = position;
                currentItem = new NormalPlayItem(filePath);
                playerService.playItem(currentItem);
                return 1;
            }
        } else {
            return -1;
        }
    }
}
