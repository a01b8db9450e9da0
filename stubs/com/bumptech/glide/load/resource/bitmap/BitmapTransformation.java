// Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.BitmapTransformation: a change
// made to a decoded bitmap before it is shown, given the size it is shown at (0 when unknown).
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;

public abstract class BitmapTransformation {
    public abstract Bitmap transform(Bitmap source, int outWidth, int outHeight);
}
