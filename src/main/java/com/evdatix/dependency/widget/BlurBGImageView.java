package com.evdatix.dependency.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image view that shows its bitmap blurred, as the background behind a loading dialog. The blur
 * comes from shrinking the bitmap eightfold and drawing it back at full size with filtering.
 */
public class BlurBGImageView extends ImageView {
    private static final int FACTOR = 8;

    public BlurBGImageView(Context context) {
        this(context, null);
    }

    public BlurBGImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.getWidth() < FACTOR || bitmap.getHeight() < FACTOR) {
            super.setImageBitmap(bitmap);
            return;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / FACTOR, bitmap.getHeight() / FACTOR, true);
        super.setImageBitmap(Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true));
    }
}
