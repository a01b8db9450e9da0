/*
 * Adapts a MusicPlayer to the player interface for items of kind TypeNORMusic, in the same way as
 * the cache player. init builds the inner player once, a listener set earlier is applied at init,
 * and one set later is forwarded immediately. While no player exists, each query returns 0, false
 * or UNINIT. play remembers the item and opens its name as a URL, and release resets and frees the
 * player and clears the field so that init can build a new one.
 */
package com.iflytek.musicplayer.impl;

import android.content.Context;
import android.util.Log;

import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

public class NormalPlayer extends AbstractPlayer{

    public MusicPlayer player;

    public MusicPlayer.PlaybackListener listener;

    /**
     * Last item passed to a successful play; stop and release leave it set.
     */
    public PlayableItem currentItem = null;

    @Override
    public void init(Context context) {
        if(player != null)
            return ;

        player = new MusicPlayer();
        if(listener != null)
            player.setListener(listener);
    }

    @Override
    public boolean isLocal() {
        return false;
    }

    @Override
    public int getPosition() {
        if(player != null)
            return player.getCurrentPosition();
        return 0 ;
    }

    @Override
    public int getDuration() {
        if(player != null)
            return player.getDuration();
        return 0 ;
    }

    @Override
    public MusicPlayer.PlayState getState() {
        if(player != null)
            return player.getPlayState();
        return MusicPlayer.PlayState.UNINIT;
    }

    @Override
    public boolean supportsType(PlayerType type) {
        if(type == null)
            return false ;

        switch (type)
        {
            case TypeNORMusic:
                return true ;

            default:
                return false ;
        }
    }

    @Override
    public int seekByPercent(int percent) {
        return 0;
    }

    @Override
    public boolean isPlaying() {
        if(player !=null)
            return player.isPlaying();
        return false ;
    }

    /**
     * isPaused requests a pause on the inner player and returns its result.
     */
    @Override
    public boolean isPaused() {
        if(player != null)
            return player.pause() ;
        return false ;
    }

    @Override
    public int stop() {
        if(player != null)
            player.reset(true);
        return 0;
    }

    @Override
    public int play(PlayableItem playable) {

        // Returns -2 for any kind but TypeNORMusic and -5 before init, in both cases without
        // touching currentItem.
        if(!supportsType(playable.getPlayerType()))
        {
            Log.e("AudioPlayer", "播放器不兼容") ;
            return -2 ;
        }

        if(player == null)
        {
            Log.e("AudioPlayer", "你还没有调用create方法，不能使用");
            return -5 ;
        }

        currentItem = playable ;
        String url = currentItem.getName();
        player.open(url);

        return 0;
    }

    @Override
    public void release() {
        if(player != null)
        {
            player.reset(true);
            player.release2();
            player = null ;
        }
    }

    /**
     * isStarted resumes the inner player and returns what resume reports.
     */
    @Override
    public boolean isStarted() {
        if(player != null)
            return player.resume();
        return false ;
    }

    /** 通过毫秒来跳转
     * @param mSeconds 毫秒
     */
    @Override
    public int seekTo(int mSeconds) {
        if(player != null)
            player.seek(mSeconds,true);
        return 0;
    }

    /**
     * Stored even when null, so a later init skips setting it; a null is never forwarded to an
     * existing player.
     */
    @Override
    public void setListener(MusicPlayer.PlaybackListener listener) {
        this.listener = listener ;
        if(player != null && listener !=null)
            player.setListener(listener);
    }
}
