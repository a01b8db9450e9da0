/*
 * Receives the five MediaPlayer events that VideoPlayer forwards after updating its own state;
 * VideoPlayer ignores the boolean returned from onError.
 */
package com.iflytek.uvoice.videoplayer;

import android.media.MediaPlayer;

public interface VideoPlayerListener {
    void onBufferingUpdate(MediaPlayer mediaPlayer, int percent);

    void onCompletion(MediaPlayer mediaPlayer);

    boolean onError(MediaPlayer mediaPlayer, int what, int extra);

    void onPrepared(MediaPlayer mediaPlayer);

    void onSeekComplete(MediaPlayer mediaPlayer);
}
