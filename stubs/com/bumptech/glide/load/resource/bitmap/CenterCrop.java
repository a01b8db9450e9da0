// Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.CenterCrop: scales the bitmap to
// cover the target size and cuts off what sticks out, keeping the middle.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CenterCrop extends BitmapTransformation {
    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        if (outWidth <= 0 || outHeight <= 0
                || (source.getWidth() == outWidth && source.getHeight() == outHeight)) {
            return source;
        }
        float scale = Math.max((float) outWidth / source.getWidth(), (float) outHeight / source.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - source.getWidth() * scale) / 2f,
                (outHeight - source.getHeight() * scale) / 2f);
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        new Canvas(result).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }
}
