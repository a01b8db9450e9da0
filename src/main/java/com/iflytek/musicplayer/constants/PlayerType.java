/*
 * Kinds of player; supportsType in each player shown here accepts exactly one of them.
 */
package com.iflytek.musicplayer.constants;

public enum PlayerType {

    /**
     * 在线合成流的播放器
     */
    TypeNETTTS,
    /**
     * 普通音乐的播放器
     */
    TypeNORMusic,
    /**
     * 本地合成的播放器
     */
    TypeLOCALTTS,
    TypeIFLYTTS,
    /**
     * 专门用于播放pcm类型的播放器
     */
    TypePCM,
    /**
     * 先缓存再播放的播放器
     */
    TYPE_CACHE,
}
