// Stand-in for ExoPlayer's com.google.android.exoplayer2.Player under its obfuscated name
// k.g.a.a.o2, with Player.Listener as o2.e (t = onPlaybackStateChanged with 1 idle, 2 buffering,
// 3 ready, 4 ended; f = onVideoSizeChanged; Q = onPlayerError; c = onRenderedFirstFrame).
package k.g.a.a;

import com.google.android.exoplayer2.PlaybackException;

import k.g.a.a.y3.y;

public interface o2 {
    interface e {
        default void t(int playbackState) {
        }

        default void f(y videoSize) {
        }

        default void Q(PlaybackException error) {
        }

        default void c() {
        }
    }
}
