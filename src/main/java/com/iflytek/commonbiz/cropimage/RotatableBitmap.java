/*
 * Pairs a bitmap with a rotation in degrees and reports its size and a drawing matrix as they look
 * after that rotation. With no bitmap the size is 0×0 and the matrix is the identity.
 */
package com.iflytek.commonbiz.cropimage;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 图片及其旋转角度（0、90、180、270）。宽高按旋转后的方向给出。
 */
public class RotatableBitmap {
	public Bitmap bitmap;
	public int rotation;

	public RotatableBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		this.rotation = 0;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * 绕图片中心旋转，再平移使旋转后的图片左上角位于原点
	 */
	public Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		// Example: a 100×50 bitmap at 90 degrees is moved by (-50,-25) to centre it on the origin,
		// turned, then moved by (25,50), half the swapped size, so it covers 0..50 by 0..100.
		if (bitmap != null && rotation != 0) {
			matrix.preTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
			matrix.postRotate(rotation);
			matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
		}
		return matrix;
	}

	/** 旋转90或270度时宽高互换 **/
	public boolean isOrientationChanged() {
		return (rotation / 90) % 2 != 0;
	}

	public int getWidth() {
		if (bitmap == null) {
			return 0;
		}
		return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
	}

	public int getHeight() {
		if (bitmap == null) {
			return 0;
		}
		return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
	}
}
