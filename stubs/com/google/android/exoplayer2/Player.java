// Stand-in for ExoPlayer's com.google.android.exoplayer2.Player, with its Listener
// (onPlaybackStateChanged with 1 idle, 2 buffering, 3 ready, 4 ended; onVideoSizeChanged;
// onPlayerError; onRenderedFirstFrame).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.video.VideoSize;

public interface Player {
    interface Listener {
        default void onPlaybackStateChanged(int playbackState) {
        }

        default void onVideoSizeChanged(VideoSize videoSize) {
        }

        default void onPlayerError(PlaybackException error) {
        }

        default void onRenderedFirstFrame() {
        }
    }
}
