/*
 * Defines the playback control contract that MediaPlayerImpl implements and PlayerWrapper
 * delegates. getMediaPlayer exposes the underlying Android player for direct access.
 */
package app.player;

import android.media.MediaPlayer;

import androidx.annotation.NonNull;

public interface Player {

    public void setSource(@NonNull String source);

    public MediaPlayer getMediaPlayer();

    public void setCallback(@NonNull PlayerCallback callback);

    /** 暂停播放 */
    public void pause();

    /** 播放或暂停 */
    public void play();

    public void seekTo(int duration);

    /** 播放 */
    public void start();

    /** 停止 */
    public void stop();
}
