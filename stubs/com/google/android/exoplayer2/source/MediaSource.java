// Stand-in for ExoPlayer's com.google.android.exoplayer2.source.MediaSource: the media item a
// player is to play.
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;

public interface MediaSource {
    MediaItem getMediaItem();
}
