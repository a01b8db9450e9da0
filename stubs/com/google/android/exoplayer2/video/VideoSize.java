// Stand-in for ExoPlayer's com.google.android.exoplayer2.video.VideoSize (width and height, in
// pixels).
package com.google.android.exoplayer2.video;

public class VideoSize {
    public final int width;
    public final int height;

    public VideoSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
