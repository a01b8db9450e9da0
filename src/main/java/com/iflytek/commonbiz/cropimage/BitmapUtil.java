/*
 * Static bitmap helpers for sampled decoding, center cropping, scaled cropping, copying and
 * recycling. decodeSampledFile uses calculateInSampleSize for its second decode, and the other
 * methods stand alone. cropCenter and createCroppedBitmap may recycle the bitmap they are given,
 * so callers must use only the returned bitmap afterwards.
 */
package com.iflytek.commonbiz.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

public class BitmapUtil {

    public static enum EBitmap {
        RGB_565,
        ALPHA_8, // A
        ARGB_4444, // ARGB
        ARGB_8888,// ARGB
    }

    /**
     * The factor is taken from the shorter side: for a 4000x3000 source and a 1000x1000 request,
     * width exceeds height, so the result is round(3000/1000) = 3. If both sides fit the request,
     * the result is 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeihgt) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeihgt || width > reqWidth) {
            if (width > height) {
                inSampleSize = Math.round((float) height / (float) reqHeihgt);
            } else {
                inSampleSize = Math.round((float) width / (float) reqWidth);
            }
        }

        return inSampleSize;
    }

    /**
     * 从图片中心裁出指定大小，失败时返回原图
     */
    public static Bitmap cropCenter(int intOutW, int intOutH, Bitmap src) {
        // On success src is recycled (unless it is the result itself: a crop of the whole bitmap
        // returns it) and must not be used afterwards. Example: 800x600 source,
        // 400x400 output gives offsets x=200, y=100.
        int w2 = src.getWidth();
        int offset_y = (src.getHeight() - intOutH) / 2;
        int offset_x = (w2 - intOutW) / 2;

        Bitmap dst = null;
        try {
            if (offset_x >= 0 && offset_y >= 0) {
                dst = Bitmap.createBitmap(src, offset_x, offset_y, intOutW, intOutH);
            } else if (offset_y >= 0 && offset_x < 0) {
                dst = Bitmap.createBitmap(src, 0, offset_y, w2, intOutH);
            } else if (offset_y < 0 && offset_x >= 0) {
                dst = Bitmap.createBitmap(src, offset_x, 0, intOutW, src.getHeight());
            } else {
                // If the source is smaller in both directions, it is returned unchanged and not
                // recycled.
                return src;
            }
            if (dst != src) {
                src.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On failure the untouched source is returned; the recycle step above is skipped.
            dst = src;
        }
        return dst;
    }

    public static Bitmap copyBitmap(Bitmap src) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // The copy is re-encoded as JPEG at quality 100 and decoded again. The result is a
        // separate bitmap, and any alpha channel is lost because JPEG has none.
        src.compress(Bitmap.CompressFormat.JPEG, 100, baos);// 压缩位图
        ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());// 压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(bais, null, null);// 把ByteArrayInputStream数据生成图片
    }

    public static Bitmap decodeSampledFile(String filepath, int reqW, int reqH) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the image size, so no pixels are allocated before the sample
        // size is chosen.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filepath, options);

        // Pixel areas are compared: 4000x3000 (12,000,000) exceeds 1000x1000, so the sample size
        // is 3; any image within the requested area decodes at full size.
        if (options.outWidth * options.outHeight > reqW * reqH) {
            options.inSampleSize = calculateInSampleSize(options, reqW, reqH);
        } else {
            options.inSampleSize = 1;
        }

        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filepath, options);
    }

    public static Bitmap decodeResource(Context context, int id) {
        try {
            // Running out of memory is caught here and reported as null.
            return BitmapFactory.decodeResource(context.getResources(), id);
        } catch (OutOfMemoryError e) {
        }
        return null;
    }

    public static void recycleImageView(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        Drawable drawable = imageView.getDrawable();
        // Only a BitmapDrawable is recycled; other drawable types are left alone.
        if (drawable == null || !(drawable instanceof BitmapDrawable)) {
            return;
        }

        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            // The view's image is cleared so that it never draws a recycled bitmap.
            imageView.setImageBitmap(null);
        }
    }

    /**
     * Create a new bitmap containing a cropped image, without scaling the image.
     * <p/>
     * <pre>
     * 如果裁剪比原图小：
     * ---------------------
     * | 原始图片
     * |   ---------------
     * |   | 裁剪后的大小
     * |   |
     * |   |
     * |   ---------------
     * |
     * ---------------------
     * <p/>
     * 如果裁剪比原图大：
     * ---------------------
     * | 原始图片
     * |   ---------------------
     * |   | 裁剪后的大小 |
     * |   |               |
     * --------------------------
     * </pre>
     *
     * @param m                      matrix
     * @param source                 scr图
     * @param desWidth               缩小后的再裁剪宽度
     * @param desHeight              缩小后的再裁剪高度
     * @param fitInside              false 为居中裁剪 true为scr图缩小后裁剪
     * @param recycleOriginalAllowed 回收老Bitmap
     * @return 裁剪后的bitmap
     */
    public static Bitmap createCroppedBitmap(Matrix m, Bitmap source, int desWidth, int desHeight, boolean fitInside,
            boolean recycleOriginalAllowed) {
        // Negative differences mean the source is smaller than the target in that direction.
        int diffW = source.getWidth() - desWidth;
        int diffH = source.getHeight() - desHeight;

        // When not fitting inside and the source is smaller in some direction, the source is drawn
        // unscaled and centered on a new RGB_565 bitmap of the target size. For a 300x800 source
        // and a 400x400 target, srcR is (0,200,300,600) and desR is (50,0,350,400).
        if (!fitInside && (diffW < 0 || diffH < 0)) {
            Bitmap bitmap = Bitmap.createBitmap(desWidth, desHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);

            int x = Math.max(0, diffW) / 2;
            int y = Math.max(0, diffH) / 2;
            Rect srcR = new Rect(x, y, x + Math.min(desWidth, source.getWidth()), y + Math.min(desHeight, source.getHeight()));
            int dx = (desWidth - srcR.width()) / 2;
            int dy = (desHeight - srcR.height()) / 2;
            Rect desR = new Rect(dx, dy, desWidth - dx, desHeight - dy);
            canvas.drawBitmap(source, srcR, desR, null);
            if (recycleOriginalAllowed) {
                source.recycle();
            }
            return bitmap;
        } else {
            // Otherwise the source is scaled so that it covers the target, then center-cropped.
            // For a 1000x500 source and a 400x400 target: srcAspect 2 > 1, so bmScale = 400/500 =
            // 0.8, the scaled size is 800x400, and the crop starts at x=200, y=0. The caller's
            // matrix is changed by setScale.
            float bmScale;
            float srcAspect = (float) source.getWidth() / (float) source.getHeight();
            float desAspect = (float) desWidth / (float) desHeight;
            if (srcAspect > desAspect) {
                // 题图横向比较大，source.getWidth() / srcAspect > desHeight
                bmScale = (float) desHeight / (float) source.getHeight();
                // Factors from 0.9 to 1 skip scaling. A 420x420 source with a 400x400 target gives
                // about 0.952, so the image is not scaled and is cropped at offsets 10,10.
                if (bmScale < 0.9f || bmScale > 1f) {
                    m.setScale(bmScale, bmScale);
                } else {
                    m = null;
                }
            } else {
                // 纵向比较大，source.getWidth() / srcAspect < desHeight
                bmScale = (float) desWidth / (float) source.getWidth();
                if (bmScale < 0.9f || bmScale > 1f) {
                    m.setScale(bmScale, bmScale);
                } else {
                    m = null;
                }
            }

            Bitmap oldBitmap = source;
            if (m != null) {
                oldBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
            }

            // The source is recycled only when a scaled copy replaced it and the caller allowed
            // recycling.
            if (recycleOriginalAllowed && oldBitmap != source) {
                // 已经重新scale
                source.recycle();
            }

            int diffWToCrop = Math.max(0, oldBitmap.getWidth() - desWidth);
            int diffHToCrop = Math.max(0, oldBitmap.getHeight() - desHeight);
            Bitmap bitmap = Bitmap.createBitmap(oldBitmap, diffWToCrop / 2, diffHToCrop / 2, desWidth, desHeight);

            // A scaled intermediate that is not the result is always recycled. The unscaled source
            // is recycled only when recycleOriginalAllowed is true.
            if (bitmap != oldBitmap && (recycleOriginalAllowed || oldBitmap != source)) {
                // 已经重新scale或者crop
                oldBitmap.recycle();
            }
            return bitmap;
        }
    }
}
