/*
 * ImageView in MATRIX scale mode that shows a RotatableBitmap and lets callers pan, zoom and
 * rotate it. The displayed matrix is baseMatrix followed by suppMatrix; getImageViewMatrix builds
 * it into the shared tempMatrix, and setImageMatrix applies it and notifies matrixChangeListener.
 * computeBaseMatrix fits and centres the rotated bitmap and resets minScale, defaultScale and
 * maxScale. zoomAround clamps to that range, scales suppMatrix and re-centres. A bitmap set before
 * the view has a width is held in pendingLayoutAction and applied in the next onLayout.
 */
package com.iflytek.commonbiz.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

/**
 * 支持图片的旋转、缩放及平移。
 * 
 *  内部用baseMatrix记录图片自身旋转、初始缩放系数等固有参数，用suppMatrix记录平移、缩放等可变参数。
 */
public class ViewTouchImage extends ImageView {

    /** 图片旋转、初始缩放及居中对应的基础矩阵 **/
	public Matrix baseMatrix = new Matrix();

    /** 平移，缩放等对应的矩阵 **/
	public Matrix suppMatrix = new Matrix();

	/** 该类依赖的图片holder **/
	public RotatableBitmap bitmapHolder = new RotatableBitmap(null);
	
	/** 图片View的宽度 **/
	public int viewWidth = -1;
	
	/** 图片View的高度 **/
	public int viewHeight = -1;

    /** 最大缩放比例 **/
    public float maxScale = 2F;

    /** 默认图片最小缩放比例 **/
    public float minScale = 0.5f;

    /**
     * Fit factor from the last computeBaseMatrix; deselection and the subclass's zoom-out
     * snap-back return to it.
     */
    public float defaultScale = 0F;

    /** 为false时，布局完成后会重新计算基础矩阵 **/
	public boolean layoutUpdateEnabled = false;

	/**
	 * Result of getImageViewMatrix; each call overwrites it, so a returned matrix is valid only
	 * until the next call.
	 */
	public final Matrix tempMatrix = new Matrix();

	/**
	 * Buffer for getMatrixValue, overwritten on each call.
	 */
	public final float[] matrixValues = new float[9];

    /** 矩阵变化时的回调 **/
    public MatrixChangeListener matrixChangeListener;

    /** View尚未完成布局时，推迟到布局后执行的操作 **/
    public Runnable pendingLayoutAction = null;

    public ViewTouchImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		new Handler();
		initScaleType();
	}

    /**
     * 根据图片的旋转角度，从矩阵中取出当前的缩放系数
     */
    public float getMatrixScale(Matrix m) {
        int rotation = bitmapHolder.getRotation();

        int valueIndex = Matrix.MSCALE_X;

        // For a pure rotation followed by a uniform scale, the positive scale sits in MSKEW_Y at
        // 90 and in MSKEW_X at 270, while at 180 MSCALE_X holds -scale and is negated. Any other
        // angle reads MSCALE_X.
        switch (rotation) {
            case 90:
                valueIndex = Matrix.MSKEW_Y;
                break;
            case 180:
                return -getMatrixValue(m, Matrix.MSCALE_X);
            case 270:
                valueIndex = Matrix.MSKEW_X;
                break;
        }

        return getMatrixValue(m, valueIndex);
    }
	
	public float getMatrixValue(Matrix matrix, int valueIndex) {
		matrix.getValues(matrixValues);
		return matrixValues[valueIndex];
	}

    public Matrix getBaseMatrix() {
        return baseMatrix;
    }

    public float getDefaultScale() {
        return defaultScale;
    }

    public int getDisplayedRotation() {
        return bitmapHolder.getRotation();
    }

	public Bitmap getImageBitmap() {
		return bitmapHolder.getBitmap();
	}

    public Matrix getImageViewMatrix() {
        tempMatrix.set(baseMatrix);//外部用的时候会改变当前matrix，这里是直接返回其引用，所以用临时对象
        tempMatrix.postConcat(suppMatrix);//将当前的suppMatrix作为后乘矩阵的新参数，于是对于新点就是：tempMatrix*suppMatrix
        return tempMatrix;
    }

    public float getScale() {
        // Reads the matrix currently set on the ImageView, so it reflects only what setImageMatrix
        // has applied.
        return getMatrixScale(getImageMatrix());
    }

	public float getScaledY() {
		return getMatrixValue(getImageMatrix(), Matrix.MSCALE_Y);
	}

	public Matrix getSuppMatrix() {
		return suppMatrix;
	}

	public final void initScaleType() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	public float computeMaxScale() {
        // Uses viewWidth and viewHeight from onLayout. Example: a 2000x1000 bitmap in a 1000x1000
        // view gives max(2, 1) * 4 = 8; with no bitmap the result is 1.
        if (bitmapHolder.getBitmap() == null)
            return 1.0F;

        float maxScaleMult = 4.0F;

        float fitWidthDeltaY = (float) bitmapHolder.getWidth() / viewWidth;
        float fitHeightDeltaX = (float) bitmapHolder.getHeight() / viewHeight;
        return Math.max(fitWidthDeltaY, fitHeightDeltaX) * maxScaleMult;
	}

    public void translateImage(float deltaX, float deltaY) {
        // Unlike postTranslate alone, this also applies the change to the view.
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    public void postTranslate(float deltaX, float deltaY) {
        suppMatrix.postTranslate(deltaX, deltaY);
    }
	
	public void rotateImage(int degree) {
		if (bitmapHolder == null || bitmapHolder.getBitmap() == null || bitmapHolder.getBitmap().isRecycled()) {
			return;
		}

        // Degrees are relative and normalised to [0, 360): -90 on an image at 0 gives 270, and 90
        // on one at 270 gives 0. The base matrix is rebuilt for the new angle, which also resets
        // the scale limits, while suppMatrix keeps its pan and zoom before re-centring.
        if (degree < 0) {
            degree = 360 + degree;
        }

        degree += bitmapHolder.getRotation();

        if (degree >= 360) {
            degree %= 360;
        }

        bitmapHolder.setRotation(degree);
        computeBaseMatrix(bitmapHolder, baseMatrix);

        centerImage(true, true);
	}

    /** 设置图片及其旋转角度，并回收被替换的旧图片 **/
    public void setBitmapWithRotation(Bitmap bitmap, int rotation) {
        // Calls ImageView's method directly; the override of setImageBitmap calls back into this
        // method.
        super.setImageBitmap(bitmap);
        Drawable d = getDrawable();
        if (d != null) {
            d.setDither(true);
        }

        Bitmap old = bitmapHolder.getBitmap();
        bitmapHolder.setBitmap(bitmap);
        bitmapHolder.setRotation(rotation);

        // The old bitmap is recycled after the holder switches, and not when the same bitmap is
        // set again.
        if (old != null && old != bitmap) {
            old.recycle();
        }
    }

    /** 通过重新配置baseMatrix和suppMatrix来设置居中显示的图片。
     * 若isResetSuppMatrix为true，则移除suppMatrix中所有的平移、缩放。
     * @param bitmap  处理完的bitmap
     * @param isResetSuppMatrix 是否重置平移，缩放等参数
     */
    public void setBitmap(Bitmap bitmap, boolean isResetSuppMatrix) {
        setBitmapHolder(new RotatableBitmap(bitmap), isResetSuppMatrix);
    }

    public void setBitmapHolder(final RotatableBitmap bmh, final boolean isResetSuppMatrix) {
        // Before the first layout (width 0) the call is stored for onLayout to replay, and a later
        // call replaces an earlier pending one.
        if (getWidth() <= 0) {
            pendingLayoutAction = new Runnable() {
                @Override
                public void run() {
                    setBitmapHolder(bmh, isResetSuppMatrix);
                }
            };
            return;
        }
        if (bmh.getBitmap() != null) {
            // The base matrix is built before the bitmap is installed; a null bitmap clears both
            // the base matrix and the image.
            computeBaseMatrix(bmh, baseMatrix);
            setBitmapWithRotation(bmh.getBitmap(), bmh.getRotation());
        } else {
            baseMatrix.reset();
            setImageBitmap(null);
        }

        if (isResetSuppMatrix) {
            suppMatrix.reset();
        }
        setImageMatrix(getImageViewMatrix());
        // Raises the scale * 2 limit set by computeBaseMatrix when computeMaxScale is larger.
        maxScale = Math.max(maxScale, computeMaxScale());
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Tracking marks the press so that onKeyUp can tell it completed; returning true takes
			// the key down.
			event.startTracking();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// A completed back press while zoomed above 1 zooms to 1 and consumes the key; otherwise
		// ImageView handles it.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking() && !event.isCanceled() && getScale() > 1.0F) {
			zoomTo(1.0F);
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = right - left;
		viewHeight = bottom - top;
		
		if (pendingLayoutAction != null) {
            // Cleared before running, because setBitmapHolder stores a new action if the width is
            // still zero.
            Runnable tempRunnable = pendingLayoutAction;
            pendingLayoutAction = null;
            tempRunnable.run();
        }

		if (bitmapHolder != null) {
			// While the flag is false, each layout rebuilds baseMatrix for the current size, which
			// resets the scale limits; suppMatrix is kept.
			if (!layoutUpdateEnabled) {
				computeBaseMatrix(bitmapHolder, baseMatrix);
				setImageMatrix(getImageViewMatrix());
			}
		}
	}

    /**
     * 将图片在水平、垂直方向上居中或贴边对齐
     */
    public void centerImage(boolean horizontal, boolean vertical) {
        if (bitmapHolder.getBitmap() == null) {
            return;
        }

        // 计算图片当前的显示区域
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap().getHeight());
        m.mapRect(rect);
        
        float height = rect.height();
        float width = rect.width();
        
        float deltaX = 0, deltaY = 0;
        
        // Each axis works the same way: a smaller image is centred, a gap at the start edge pulls
        // it to 0, and a gap at the end edge pushes it to the view edge. Example: view 1000 wide
        // and image 1200 wide at left 50 give deltaX -50.
        if (vertical) {
            int screenHeight = getHeight();
            if (height < screenHeight) {
                deltaY = (getHeight() - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < screenHeight) {
                deltaY = getHeight() - rect.bottom;
            }
        }
        
        if (horizontal) {
            int screenWidth = getWidth();
            if (width < screenWidth) {
                deltaX = (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < screenWidth) {
                deltaX = screenWidth - rect.right;
            }
        }
        
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix()); // 一轮更新设置完毕，进行赋值
    }

    public void zoomTo(float scale) {
        zoomAround(scale, getWidth() / 2F, getHeight() / 2F);
    }

    public void zoomAround(float newZoom, float x, float y) {
        if (newZoom > maxScale) {
            newZoom = maxScale;
        }
        if (newZoom < minScale) {
            newZoom = minScale;
        }

        // The requested absolute zoom becomes a ratio against the current scale and is
        // post-applied around (x, y). Example: at scale 1 with limits 0.5 to 2, a request for 3
        // clamps to 2 and gives ratio 2. centerImage then closes any gaps the zoom opened.
        float ratio = newZoom / getScale();
        suppMatrix.postScale(ratio, ratio, x, y);

        setImageMatrix(getImageViewMatrix());
        
        centerImage(true, true);
    }

    @Override
	public void setImageBitmap(Bitmap bitmap) {
        setScaleType(ImageView.ScaleType.MATRIX);
		// Sets rotation 0 and leaves baseMatrix and suppMatrix as they are.
		setBitmapWithRotation(bitmap, 0);
	}
    /**
     * 设置图片矩阵，并通知矩阵变化的回调
     * @param matrix
     */
	@Override
	public void setImageMatrix(Matrix matrix) {
		super.setImageMatrix(matrix);
		// Read once, so the listener that is null-checked is the one called.
		MatrixChangeListener matrixChangeListener = this.matrixChangeListener;
		if (matrixChangeListener != null) {
			matrixChangeListener.onMatrixChanged(matrix);
		}
	}

    public void computeBaseMatrix(final RotatableBitmap bmh, final Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float w;
        float h;

        Bitmap bitmap = bmh.getBitmap();

        if (bitmap != null) {
            w = bmh.getWidth();
            h = bmh.getHeight();
        } else {
            w = viewWidth;
            h = viewHeight;
        }

        float maxBaseScale = 3.0f;//基础缩放系数上限为3
        matrix.reset();
        // Fits the rotated bitmap inside the view using the smaller factor, capped at 3. Example:
        // a 1000x2000 bitmap in a 1080x1920 view gives 1.08 and 0.96, so scale 0.96, minScale
        // 0.48, maxScale 1.92 and translation (60, 0); with no bitmap the scale is 1.
        float widthScale = Math.min(viewWidth / w, maxBaseScale);
        float heightScale = Math.min(viewHeight / h, maxBaseScale);
        float scale = Math.min(widthScale, heightScale);
        minScale = scale / 2;//最小系数设为基础系数的一半

        matrix.postConcat(bmh.getRotateMatrix());
        matrix.postScale(scale, scale);
        defaultScale = scale;
        maxScale = scale * 2;//最大放大两倍
        //将图片居中
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }
    /** 缩放等变化完成后的回调 **/
    public void setMatrixChangeCallback(MatrixChangeListener cropView) {
        this.matrixChangeListener = cropView;
    }

    @Override
    public void dispatchSetSelected(boolean selected) {
        super.dispatchSetSelected(selected);
        // On deselection the view zooms back to defaultScale.
        if (!selected) {
            final float scale = getDefaultScale();
            zoomTo(scale);
        }
    }

    public interface MatrixChangeListener {
        void onMatrixChanged(Matrix matrix);
    }
}
