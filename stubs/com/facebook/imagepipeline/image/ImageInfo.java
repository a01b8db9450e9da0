// Stand-in for Fresco's com.facebook.imagepipeline.image.ImageInfo.
package com.facebook.imagepipeline.image;

public interface ImageInfo {
    int getWidth();

    int getHeight();

    QualityInfo getQualityInfo();
}
