/*
 * Adapts a MusicPlayer to the player interface for items of kind TYPE_CACHE. init creates the
 * inner MusicPlayer once and hands it any listener stored earlier, while setListener stores the
 * listener and forwards it if the player already exists, so either call order works. While no
 * player exists, every query returns 0, false or UNINIT. release resets and frees the inner player
 * and clears the field, so a later init builds a new one.
 */
package com.iflytek.musicplayer.impl;

import android.content.Context;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

public class CachePlayer extends AbstractPlayer{

    public MusicPlayer player;

    public MusicPlayer.PlaybackListener listener;

    @Override
    public void init(Context context) {
        LogUtil.info("CachePlayer", "create CachePlayer");

        // Repeated init calls keep the existing player and its listener.
        if(player != null)
            return ;

        player = new MusicPlayer();
        LogUtil.info("CachePlayer", "inner create MusicPlayer");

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
            case TYPE_CACHE:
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
     * isPaused asks the inner player to pause and returns what pause reports.
     */
    @Override
    public boolean isPaused() {
        if(player != null)
            return player.pause() ;
        return false ;
    }

    /**
     * Stop resets the inner player but keeps it, unlike release, which drops it.
     */
    @Override
    public int stop() {
        if(player != null)
            player.reset(true);
        return 0;
    }

    @Override
    public int play(PlayableItem playable) {

        // Returns -2 when the item's kind is not TYPE_CACHE and -5 before init; otherwise the
        // item's name is opened as the URL.
        if(!supportsType(playable.getPlayerType()))
        {
            LogUtil.error("CachePlayer", "播放器不兼容") ;
            return -2 ;
        }

        if(player == null)
        {
            LogUtil.error("CachePlayer", "你还没有调用create方法，不能使用");
            return -5 ;
        }

        String url = playable.getName();
        LogUtil.error("CachePlayer","play ，url="+url);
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
     * isStarted resumes the inner player and returns the result of resume.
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

    @Override
    public void setListener(MusicPlayer.PlaybackListener listener) {
        this.listener = listener ;
        if(player != null && listener !=null)
            player.setListener(listener);
    }
}
