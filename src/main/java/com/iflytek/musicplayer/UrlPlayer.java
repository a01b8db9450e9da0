package com.iflytek.musicplayer;

import com.iflytek.musicplayer.impl.supers.MusicPlayer;

/**
 * A MusicPlayer for one audio URL; PlayerService.play(MusicPlayer) opens it.
 */
public class UrlPlayer extends MusicPlayer {
    public final String url;

    public UrlPlayer(String url) {
        this.url = url;
    }
}
