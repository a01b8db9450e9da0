// Stand-in for Glide 4's com.bumptech.glide.load.resource.bitmap.RoundedCorners: rounds the
// bitmap's corners by the given radius in pixels.
package com.bumptech.glide.load.resource.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

public class RoundedCorners extends BitmapTransformation {
    private final int radius;

    /**
     * Any radius is taken; Glide's constructor rejects a radius of 0 or less with an
     * IllegalArgumentException.
     */
    public RoundedCorners(int radius) {
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap source, int outWidth, int outHeight) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()),
                radius, radius, paint);
        return result;
    }
}
