/*
 * Abstract factory whose subclasses supply a new StreamPlayer.
 */
package com.iflytek.musicplayer.streamplayer;

public abstract class PlayerFactory {
    public abstract StreamPlayer createPlayer();
}
