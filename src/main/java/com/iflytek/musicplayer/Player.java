package com.iflytek.musicplayer;

import android.content.Context;

import com.iflytek.musicplayer.base.MusicPlayerBase;
import com.iflytek.musicplayer.impl.CachePlayer;
import com.iflytek.musicplayer.impl.CacheStreamPlayer;
import com.iflytek.musicplayer.impl.CacheStreamPlayer2;
import com.iflytek.musicplayer.impl.NormalPlayer;
import com.iflytek.musicplayer.impl.PcmPlayer;
import com.iflytek.musicplayer.impl.TtsMediaPlayer;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlaybackListener;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

/**
 * The PlayerService's player: it hands each item to the back end that supports the item's
 * PlayerType (initialised on first use) and answers for the back end that played last.
 */
public class Player {

    private final MusicPlayerBase[] backEnds = {new NormalPlayer(), new CachePlayer(),
            new CacheStreamPlayer(), new CacheStreamPlayer2(), new PcmPlayer(), new TtsMediaPlayer()};
    private final boolean[] started = new boolean[backEnds.length];
    private Context context;
    private PlaybackListener listener;
    private MusicPlayerBase current;

    public void init(Context context) {
        this.context = context;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
        for (int i = 0; i < backEnds.length; i++) {
            if (started[i]) {
                backEnds[i].setListener(listener);
            }
        }
    }

    public void play(PlayableItem item) {
        if (item == null) {
            return;
        }
        for (int i = 0; i < backEnds.length; i++) {
            if (backEnds[i].supportsType(item.getPlayerType())) {
                if (!started[i]) {
                    backEnds[i].setListener(listener);
                    backEnds[i].init(context);
                    started[i] = true;
                }
                current = backEnds[i];
                current.play(item);
                return;
            }
        }
    }

    public void stop() {
        if (current != null) {
            current.stop();
        }
    }

    /** Pauses a playing item and resumes a paused one, by the state the caller has just read. */
    public boolean pause() {
        return toggle();
    }

    /** As pause(): the service and the screens call either by the state they have read. */
    public boolean resume() {
        return toggle();
    }

    private boolean toggle() {
        PlayState state = getPlayState();
        if (state == PlayState.PLAYING) {
            return current.isPaused();
        }
        if (state == PlayState.PAUSED) {
            return current.isStarted();
        }
        return false;
    }

    public PlayState getPlayState() {
        return current != null ? current.getState() : PlayState.READY;
    }

    public boolean isOpening() {
        return getPlayState() == PlayState.OPENING;
    }

    /** True while an item is being opened, prepared, played or kept paused. */
    public boolean isActive() {
        PlayState state = getPlayState();
        return state == PlayState.OPENING || state == PlayState.PREPARE
                || state == PlayState.PLAYING || state == PlayState.PAUSED;
    }

    public int getDuration() {
        return current != null ? current.getDuration() : 0;
    }

    public int getPosition() {
        return current != null ? current.getPosition() : 0;
    }

    public void seekTo(int msec) {
        if (current != null) {
            current.setSpeed(msec);
        }
    }

    /** The service's stream parameter is the position the stream plays from. */
    public void setStreamType(int msec) {
        seekTo(msec);
    }
}
