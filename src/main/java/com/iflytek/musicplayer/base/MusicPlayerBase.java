package com.iflytek.musicplayer.base;

import android.content.Context;

import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

/**
 * One player back end of the Player: it plays the items of the PlayerTypes it supports and reports
 * to a PlaybackListener. As the back ends name them, isPaused() pauses a playing item and
 * isStarted() resumes a paused one. The stream players stop in pause() and seek in setSpeed();
 * the others stop in stop() and seek in seekTo(): stop() and setSpeed() work for every back end.
 */
public abstract class MusicPlayerBase {

    public abstract void init(Context context);

    public abstract boolean isLocal();

    public abstract int getPosition();

    public abstract int getDuration();

    public abstract MusicPlayer.PlayState getState();

    public abstract boolean supportsType(PlayerType type);

    public abstract boolean isPlaying();

    /** Pauses a playing item; false when nothing was paused. */
    public abstract boolean isPaused();

    /** Resumes a paused item. */
    public abstract boolean isStarted();

    public abstract int play(PlayableItem playable);

    public abstract int seekTo(int msec);

    public abstract void release();

    public abstract void setListener(MusicPlayer.PlaybackListener listener);

    /** Stops playback; the back ends that stop in pause() leave this as it is. */
    public int stop() {
        return pause();
    }

    /** Stops playback in the stream players; -1 where a back end stops in stop() instead. */
    public int pause() {
        return -1;
    }

    /** Seeks to msec; the stream players seek here, the others in seekTo(). */
    public int setSpeed(int msec) {
        return seekTo(msec);
    }

    public int seekByPercent(int percent) {
        return setSpeed((int) ((long) getDuration() * percent / 100));
    }

    /** Error hook for the back ends (code and the product's own code); nothing to do here. */
    public void onError(int code, int productCode) {
    }

    /** Parameter hook for the back ends; nothing to keep here. */
    public void setParams(int first, int second) {
    }
}
