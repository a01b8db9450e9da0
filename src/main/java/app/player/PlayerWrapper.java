/*
 * Forwards each Player method unchanged to the wrapped player. A subclass can override single
 * methods to add behavior around the delegate.
 */
package app.player;

import android.media.MediaPlayer;

import androidx.annotation.NonNull;

/**
 * PlayerWrapper是Player的包装类
 */
public class PlayerWrapper implements Player {

    /**
     * Every call reads this field when it is made, so replacing it redirects all later calls to
     * the new player.
     */
    public Player player;

    public PlayerWrapper(@NonNull Player player) {
        this.player = player;
    }

    @Override
    public void setSource(@NonNull String source) {
        player.setSource(source);
    }

    @Override
    public MediaPlayer getMediaPlayer() {
        return player.getMediaPlayer();
    }

    @Override
    public void setCallback(@NonNull PlayerCallback callback) {
        player.setCallback(callback);
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void play() {
        player.play();
    }

    @Override
    public void seekTo(int duration) {
        player.seekTo(duration);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void stop() {
        player.stop();
    }
}
