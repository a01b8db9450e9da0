/*
 * Serializable settings passed between the photo screens in bundles and intents: the selection
 * limit and count, the requested crop size, and the photo being worked on.
 */
package com.iflytek.uvoice.photo;

import com.iflytek.commonbiz.photosel.Photo;

import java.io.Serializable;

public class SelectPhotoParams implements Serializable {

    public static final int SELECT_PHOTO_QUALITY = 80;

    public Photo mCurSelectPhoto;

    public int maxCount;
    public int mSelectedCount;
    /**
     * A zero in either width or height means the crop has no fixed output size.
     */
    public int width;
    public int height;

    public SelectPhotoParams(int maxCount, int photoWidth, int photoHeight) {
        this.maxCount = maxCount;
        width = photoWidth;
        height = photoHeight;
    }
}
