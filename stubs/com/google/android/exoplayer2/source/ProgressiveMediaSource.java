// Stand-in for ExoPlayer's com.google.android.exoplayer2.source.ProgressiveMediaSource, with its
// Factory (createMediaSource).
package com.google.android.exoplayer2.source;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.upstream.DefaultDataSource;

public class ProgressiveMediaSource implements MediaSource {
    private final MediaItem mediaItem;

    ProgressiveMediaSource(MediaItem mediaItem) {
        this.mediaItem = mediaItem;
    }

    @Override
    public MediaItem getMediaItem() {
        return mediaItem;
    }

    public static class Factory {
        /**
         * This stub ignores the data source factory, whereas ExoPlayer's factory uses it to read
         * the media.
         */
        public Factory(DefaultDataSource.Factory dataSourceFactory) {
        }

        public ProgressiveMediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource(mediaItem);
        }
    }
}
