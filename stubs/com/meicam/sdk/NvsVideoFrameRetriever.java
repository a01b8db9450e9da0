// Stand-in for the video engine SDK's frame grabber (com.meicam.sdk.NvsVideoFrameRetriever): it decodes nothing and
// returns a blank bitmap of the height grade asked for, shaped like the source where its size can be read.
package com.meicam.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

public class NvsVideoFrameRetriever {
    /** Frame height of each height grade, 0 to 3. */
    private static final int[] HEIGHTS = {360, 480, 720, 1080};

    private final String path;
    private long frameTimeTolerance;

    NvsVideoFrameRetriever(String path) {
        this.path = path;
    }

    public void setFrameTimeTolerance(long tolerance) {
        frameTimeTolerance = tolerance;
    }

    public Bitmap getFrameAtTime(long time, int heightGrade) {
        int height = HEIGHTS[Math.max(0, Math.min(heightGrade, HEIGHTS.length - 1))];
        float aspect = aspect();
        return Bitmap.createBitmap(Math.max(1, Math.round(height * aspect)), height, Bitmap.Config.ARGB_8888);
    }

    /** Width over height of the source: an image's bounds, else the video's size, else square. */
    private float aspect() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth > 0 && options.outHeight > 0) {
            return options.outWidth / (float) options.outHeight;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String w = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String h = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            if (w != null && h != null && Integer.parseInt(h) > 0) {
                return Integer.parseInt(w) / (float) Integer.parseInt(h);
            }
        } catch (RuntimeException e) {
            // an unreadable source keeps the square frame
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing to release
            }
        }
        return 1f;
    }
}
