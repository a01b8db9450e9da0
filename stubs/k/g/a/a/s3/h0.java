// Stand-in for ExoPlayer's source.ProgressiveMediaSource under its obfuscated name
// k.g.a.a.s3.h0, with its Factory h0.b (a = createMediaSource).
package k.g.a.a.s3;

import k.g.a.a.e2;
import k.g.a.a.w3.r_2;

public class h0 implements c0 {
    private final e2 mediaItem;

    h0(e2 mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public e2 getMediaItem() {
        return mediaItem;
    }

    public static class b {
        public b(r_2.a dataSourceFactory) {
        }

        public h0 a(e2 mediaItem) {
            return new h0(mediaItem);
        }
    }
}
