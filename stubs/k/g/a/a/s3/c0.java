// Stand-in for ExoPlayer's source.MediaSource under its obfuscated name k.g.a.a.s3.c0: the media
// item a player is to play.
package k.g.a.a.s3;

import k.g.a.a.e2;

public interface c0 {
    e2 getMediaItem();
}
