/*
 * Static bitmap helpers: center-cropping, loading a bundled icon, decoding a file with a sample
 * size picked from a requested size, and scaling then center-cropping to a target size. Both crop
 * methods can recycle the bitmap they are given, so callers must keep only the returned one.
 * decodeSampledFile reads the image bounds first and then decodes once with the chosen
 * inSampleSize.
 */
package com.iflytek.commonbizhelper.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.iflytek.uvoice.R;

/**
 * Description: Bitmap工具类
 */
public final class BitmapUtil {
	/**
	 * Description: bitmap属性枚举
	 */
	public enum EBitmap {
		/** 每个像素2个字节，红、蓝通道5位，绿通道6位 */
		RGB_565,
		/** 只有alpha通道，透明图 1个字节 */
		ALPHA_8,
		/** 每个像素2个字节，每通道4位 */
		ARGB_4444,
		/** 每个像素4个字节，每通道8位 */
		ARGB_8888
	};

	/**
	 * Description: 无缩放，从中心裁剪图片
	 *
	 * @param w
	 *            裁剪宽度
	 * @param h
	 *            裁剪高度
	 * @param bitmap
	 *            位图
	 * @return Bitmap 裁剪后的图片，无法裁剪时返回原图
	 */
	public static Bitmap cropCenter(int w, int h, Bitmap bitmap) {
		int src_w = bitmap.getWidth();
		int src_h = bitmap.getHeight();
		int crop_w = w;
		int crop_h = h;
		// Top-left offsets that center the crop window; e.g. an 800x600 source cut to 400x400
		// gives x=200, y=100, and an offset goes negative on an axis where the crop is larger than
		// the source.
		int y = (src_h - crop_h) / 2;
		int x = (src_w - crop_w) / 2;
		Bitmap result_bitmap = null;// 返回的bitmap
		try {
			// size超出，切割中心
			if (x >= 0 && y >= 0) {
				result_bitmap = Bitmap.createBitmap(bitmap, x, y, crop_w,
						crop_h);
				bitmap.recycle();
			}
			// size超出，切割中上
			else if (y >= 0 && x < 0) {
				// Crop wider than source: keep the full width and cut crop_h rows around the
				// middle; e.g. a 300x600 source for a 400x400 crop has x=-50, y=100, keeping rows
				// 100 to 499.
				result_bitmap = Bitmap.createBitmap(bitmap, 0, y, src_w,
						crop_h);
				// createBitmap can return the source itself when the region covers all of it, so
				// the source is recycled only when a separate bitmap came back.
				if (result_bitmap != bitmap)
					bitmap.recycle();
			}
			// size超出，切割中左
			else if (y < 0 && x >= 0) {
				result_bitmap = Bitmap.createBitmap(bitmap, x, 0, crop_w,
						src_h);
				if (result_bitmap != bitmap)
					bitmap.recycle();
			} else {
				// 使用原图
				result_bitmap = bitmap;
			}
			return result_bitmap;
		} catch (Exception e1) {
			e1.printStackTrace();
			return bitmap;
		}
	}


	/**
	 * Description: 加载小图标
	 *
	 * @param context
	 * @return Bitmap 返回类型
	 */
	public static Bitmap loadIconSmall(Context context){
		Bitmap bitmap = null;
		try {
			// An OutOfMemoryError while decoding yields null, so callers must check for it.
			bitmap = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.icon_small);
			return bitmap;
		} catch (OutOfMemoryError error) {
			return null;
		}
	}

	/**
	 * 最接近理论大小的加载图片
	 */
	public static Bitmap decodeSampledFile(String pathName, int reqWidth,
			int reqHeight) {
		final BitmapFactory.Options options = new BitmapFactory.Options();
		// This pass fills only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, options);

		if (options.outWidth * options.outHeight > reqWidth * reqHeight) {
			int height = options.outHeight;
			int width = options.outWidth;
			int inSampleSize = 1;
			if (height > reqHeight || width > reqWidth) {
				// The ratio comes from the shorter side; e.g. a 4000x3000 file for 800x600 uses
				// 3000/600 = 5.
				if (width > height) {
					inSampleSize = Math.round((float) height
							/ (float) reqHeight);
				} else {
					inSampleSize = Math.round((float) width / (float) reqWidth);
				}
			}
			options.inSampleSize = inSampleSize;
		} else {
			options.inSampleSize = 1;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(pathName, options);
	}

	/**
	 * Description: 等比例将图片裁剪到目标宽高
	 * 
	 * @param m
	 *            资源图片的矩阵Matrix
	 * @param srcBmp
	 *            原图
	 * @param dstWidth
	 *            目标宽度
	 * @param dstHeight
	 *            目标高度
	 * @return 转换后的图片
	 */
	public static Bitmap scaleAndCrop(Matrix m, Bitmap srcBmp, int dstWidth,int dstHeight) {

		Bitmap tmpBmp = srcBmp;

		int swidth = srcBmp.getWidth(), sheight = srcBmp.getHeight();

		float fs;
		float fwRatio = dstWidth / (float) swidth;
		float fhRatio = dstHeight / (float) sheight;
		// 原图比目标更宽时按高度缩放，否则按宽度缩放；比例接近1时不缩放
		if (swidth / (float) sheight > dstWidth / (float) dstHeight) {
			fs = fhRatio;
			// Factors from 0.9 to 1.0 inclusive skip scaling, and m becomes null so no scaled copy
			// is made.
			if (fs < 0.9f || fs > 1.0f) {
				m.setScale(fs, fs);
			} else {
				m = null;
			}
		} else {
			fs = fwRatio;
			if (fs < 0.9f || fs > 1.0f) {
				m.setScale(fs, fs);
			} else {
				m = null;
			}
		}

		if (m != null) {

			tmpBmp = Bitmap.createBitmap(srcBmp, 0, 0, srcBmp.getWidth(),
					srcBmp.getHeight(), m, true);
		}
		// tmpBmp is the source when no scaling happened, so the source is recycled only after a
		// scaled copy exists.
		if (tmpBmp != srcBmp) {
			srcBmp.recycle();
		}

		// For the 800x400 bitmap and a 600x400 target the window starts at (100, 0).
		int centerX = Math.max(0, tmpBmp.getWidth() - dstWidth) / 2;
		int centerY = Math.max(0, tmpBmp.getHeight() - dstHeight) / 2;

		Bitmap finalBmp = Bitmap.createBitmap(tmpBmp, centerX, centerY, dstWidth, dstHeight);
		if (finalBmp != tmpBmp) {
			tmpBmp.recycle();
		}

		return finalBmp;
	}


}
