// Stand-in for Fresco's com.facebook.imagepipeline.image.CloseableImage: a decoded image as the
// pipeline hands it out. This pipeline decodes whole images only, so each is of full quality.
package com.facebook.imagepipeline.image;

import android.graphics.Bitmap;

public class CloseableImage implements ImageInfo, QualityInfo {
    private final Bitmap bitmap;

    public CloseableImage(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getUnderlyingBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    @Override
    public QualityInfo getQualityInfo() {
        return this;
    }

    @Override
    public int getQuality() {
        return Integer.MAX_VALUE;
    }

    @Override
    public boolean isOfGoodEnoughQuality() {
        return true;
    }

    @Override
    public boolean isOfFullQuality() {
        return true;
    }
}
