/*
 * Crop view on top of ViewTouchImage: it draws a crop frame over the zoomable image, dims
 * everything outside it, and renders the framed pixels into a new bitmap. updateCropRect derives
 * cropFrame from the view size, cropRectWidth/Height and initEmptyMarginBottom on each measure and
 * draw. Scrolling, centring and the base scale are then clamped to or computed against that frame.
 * This view is handed to CropHandlerFactory as the gesture handler's listener, and onMove, onScale
 * and onRotate are its TransformListener callbacks. sourceBitmap holds the last bitmap passed in,
 * and getCroppedBitmap draws it through the current image matrix.
 */
package com.iflytek.commonbiz.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;
import com.iflytek.common.util.DensityUtils;

/**
 * 裁切图片组件。
 * 
 * 提供要裁切的图片的缩放、移动，并可将裁切框内的图片区域生成为新的图片。
 */
public class ViewCropImage extends ViewTouchImage implements TransformListener {
	/**
	 * Set by setBitmap, setImageBitmap and setBitmapWithMatrix; getCroppedBitmap draws from it.
	 */
	public Bitmap sourceBitmap;

	/** 图片裁切框的矩形坐标 **/
	public Rect cropFrame;

	/**
	 * Frame height in pixels; updateCropRect replaces zero or below with the view height.
	 */
	public int cropRectHeight;

    /** 裁切区域下方预留的空白高度，为-1时表示不预留 **/
    public int initEmptyMarginBottom = 0;

	/**
	 * Frame width in pixels; updateCropRect replaces zero or below with the view width.
	 */
	public int cropRectWidth;

	/**
	 * Receives the touch events whenever a live bitmap is shown; while its isReady() returns true,
	 * onMove does not scroll.
	 */
	public TouchHandler cropGestureHandler;

	/**
	 * Built from cropFrame on first use in getCurCropRect and refreshed from it on each call.
	 */
	public RectF cropRectF;
    /**
     * borderPaint outlines the frame; overlayPaint fills the four bands outside it.
     */
    public Paint borderPaint;
    public Paint overlayPaint;

	public ViewCropImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
    /**
     * Maps the bitmap's own bounds through the base and supp matrices to get its on-screen
     * rectangle; with no bitmap it returns an empty rect.
     */
    private RectF getCurBitmapRect() {
        RectF mCurrentBitmapRect = null;
        Matrix m = this.getImageViewMatrix();
        Bitmap bmp = bitmapHolder.getBitmap();

        if (bmp != null) {
            mCurrentBitmapRect = new RectF(0.0F, 0.0F, (float) bmp.getWidth(), (float) bmp.getHeight());
            m.mapRect(mCurrentBitmapRect);
        } else {
            mCurrentBitmapRect = new RectF();
        }

        return mCurrentBitmapRect;
    }
    /**
     * The same RectF instance is overwritten with cropFrame on each call; a zero rect is returned
     * before updateCropRect has run.
     */
    private RectF getCurCropRect() {
        if (cropFrame ==null){
            return new RectF(0,0,0,0);
        }
        if (cropRectF == null) {
            cropRectF = new RectF(this.cropFrame);
        } else {
            cropRectF.set(this.cropFrame);
        }
        return cropRectF;
    }
    @Override
    public void onRotate(float x1, float y1, float x2, float y2) {

    }

    @Override
    public void onMove(float xdelta, float ydelta) {
        if (cropGestureHandler.isReady()) {
            return;
        }
        scrollImage(xdelta, ydelta);
    }

    @Override
    public void onScale(float scale, float centerX, float centerY) {
        // Zooming in stops once the scale has reached maxScale, but zooming out (factor below 1)
        // always passes; zoomAround then clamps the product. Example: at scale 1.5 with factor
        // 1.2, a zoom to 1.8 is requested.
        if (getScale() < maxScale || scale < 1.0F) {
            zoomAround(scale * getScale(), centerX, centerY);
        }
    }

    /**
     * 在裁切区域内对图片进行居中或贴边对齐
     */
    @Override
    public void centerImage(boolean horizontal, boolean vertical) {
        // updateCropRect sets a negative margin when the frame fills the height, and in that case
        // the parent's whole-view alignment is used.
        if (initEmptyMarginBottom<0){
            super.centerImage(horizontal,vertical);
            return;
        }
        if (bitmapHolder.getBitmap() == null) {
            return;
        }

        // 计算图片当前的显示区域
        Matrix m = getImageViewMatrix();
        RectF rect = new RectF(0, 0, bitmapHolder.getBitmap().getWidth(), bitmapHolder.getBitmap().getHeight());
        m.mapRect(rect);
        
        float height = rect.height();
        float width = rect.width();
        
        // Vertical alignment works within the view minus the bottom margin; cropRangeHeight equals
        // the free height that updateCropRect splits above and below the frame, so half of it is
        // the frame top.
        int viewHeight=getHeight()-initEmptyMarginBottom;
        int cropRangeHeight=viewHeight-cropRectHeight;
        float deltaX = 0, deltaY = 0;
        
        if (vertical) {
            int screenHeight = viewHeight;
            if (height < screenHeight) {
                // Example: viewHeight 1000, image 600 tall with top 100 gives deltaY (400/2) - 100
                // = 100.
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top >0) {
                // Moves the top edge to the frame top, cropRangeHeight/2. With top 50 and range 260,
                // deltaY is 80 and the new top is 130.
                deltaY =  cropRangeHeight/2 - rect.top;
            } else if (rect.bottom < screenHeight) {
                // Aligns the bottom edge with viewHeight, the top of the reserved margin.
                deltaY = viewHeight - rect.bottom;
            }
        }
        
        if (horizontal) {
            // Horizontal alignment runs across cropRectWidth from the centred frame's left edge.
            int frameLeft = (getWidth() - cropRectWidth) / 2;
            int screenWidth = cropRectWidth;
            if (width < screenWidth) {
                // Example: view 1080 wide and frame 800 give frameLeft 140; an image 600 wide gets
                // its left edge at 140 + 100 = 240.
                deltaX = frameLeft + (screenWidth - width) / 2 - rect.left;
            } else if (rect.left > frameLeft) {
                deltaX = frameLeft - rect.left;
            } else if (rect.right < frameLeft + screenWidth) {
                // cropRectWidth equals screenWidth here, so the right edge lands on the frame's
                // right edge.
                deltaX = frameLeft + cropRectWidth - rect.right;
            }
        }
        
        postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * 分别基于图片宽、高计算初始的缩放系数（上限为3），取两者的最大值，使图片铺满裁切框。
     */
    @Override
    public void computeBaseMatrix(RotatableBitmap bmh, Matrix matrix) {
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

        float maxBaseScale = 3.0f;
        matrix.reset();
        // Example: an 800x600 frame and a 1600x800 bitmap give widthScale 0.5 and heightScale
        // 0.75, so scale 0.75, minScale 0.375 and maxScale 1.5.
        float widthScale = Math.min(getCropRectWidth() / w, maxBaseScale);
        float heightScale = Math.min(getCropRectHeight() / h, maxBaseScale);
        float scale = Math.max(widthScale, heightScale);
        minScale = scale / 2;//最小系数设为基础系数的一半

        matrix.postConcat(bmh.getRotateMatrix());
        matrix.postScale(scale, scale);
        defaultScale = scale;
        maxScale = scale * 2;//最大放大两倍
        //将图片居中
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }
    
    public Rect getCropFrameRect() {
        return cropFrame;
    }

	public Rect getCropRect() {
        float[] values = new float[9];
        getImageMatrix().getValues(values);
		// Turns the frame into bitmap pixel coordinates by reading only the scale (0, 4) and
		// translate (2, 5) entries. Example: frame left 100, translate 40 and scale 2 give x 30.
		// cropFrame must already be set by updateCropRect.
		int x = (int) ((cropFrame.left - values[2]) / values[0]);
		int y = (int) ((cropFrame.top - values[5]) / values[4]);
		int width = (int) (cropFrame.width() / values[0]);
		int height = (int) (cropFrame.height() / values[4]);
		return new Rect(x, y, x + width, y + height);
	}

	public int getCropRectHeight() {
		return cropRectHeight;
	}

	public int getCropRectWidth() {
		return cropRectWidth;
	}

	public Bitmap getCroppedBitmap() {
		// Returns null when there is no live source bitmap; otherwise it returns an RGB_565 bitmap
		// the size of the frame.
		if (sourceBitmap == null || sourceBitmap.isRecycled()) {
			return null;
		}

		Matrix m = getImageViewMatrix();
		// getImageViewMatrix returns the shared scratch matrix, so this shift leaves baseMatrix
		// and suppMatrix untouched; it moves the frame's corner to (0, 0) of the output.
		m.postTranslate(-cropFrame.left, -cropFrame.top);
		Bitmap cropped = Bitmap.createBitmap(cropFrame.width(), cropFrame.height(), Bitmap.Config.RGB_565);
		new Canvas(cropped).drawBitmap(sourceBitmap, m, null);
		return cropped;
	}

	public Bitmap getDefinalBitmap() {
		return sourceBitmap;
	}

    public int getInitEmptyMarginBottom() {
        return initEmptyMarginBottom;
    }

    @Override
    public void setBitmap(Bitmap bitmapDraw, boolean isResetSuppMatrix) {
        // With this flag false, the next onLayout recomputes the base matrix.
        layoutUpdateEnabled = false;
        sourceBitmap = bitmapDraw;
        super.setBitmap(bitmapDraw, isResetSuppMatrix);
        //初始 裁切图显示上移
        if (bitmapDraw != null && initEmptyMarginBottom > 0) {
            // Moves the image centre from getHeight/2 to (getHeight - margin)/2, which is the
            // frame centre. Example: a margin of 210 px lifts it 105 px.
            translateImage(0,-initEmptyMarginBottom/2);
        }
    }

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Recomputed on each draw so that cropFrame follows changes to size and margin.
		updateCropRect();
		canvas.drawRect(cropFrame, borderPaint);
		// The top and bottom bands span the full width, and the side bands run between the frame's
		// top and bottom, so only the frame stays undimmed.
		canvas.drawRect(new Rect(0, 0, getWidth(), cropFrame.top), overlayPaint);
		canvas.drawRect(new Rect(0, cropFrame.top, cropFrame.left, cropFrame.bottom), overlayPaint);
		canvas.drawRect(new Rect(cropFrame.right, cropFrame.top, getWidth(), cropFrame.bottom), overlayPaint);
		canvas.drawRect(new Rect(0, cropFrame.bottom, getWidth(), getHeight()), overlayPaint);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateCropRect();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean backToNormal = false;
		if (getImageBitmap() != null && !getImageBitmap().isRecycled()) {
			final ViewParent parent = getParent();
			final int action = event.getAction();
			boolean checkScale = false;
			if (action == MotionEvent.ACTION_DOWN) {
				if (parent != null) {
					// Stops the parent from intercepting, so drags stay with this view.
					parent.requestDisallowInterceptTouchEvent(true);
					checkScale = true;
				}
			}else if (action==MotionEvent.ACTION_UP||action ==MotionEvent.ACTION_CANCEL){
                checkScale = true;
            }
            // 回到正常的位置
            if (checkScale && getScale() < getDefaultScale()) {
                zoomTo(getDefaultScale());
                backToNormal = true;
            }
			// The handler still receives the event after a snap-back. The method returns true if
			// either happened; with no live bitmap every event is refused.
			boolean handled = cropGestureHandler != null && cropGestureHandler.onTouchEvent(event);
			return handled || backToNormal;
		}
		return false;
	}

    @Override
    public void zoomTo(float newScale) {
        // A negative margin zooms around the view centre; otherwise the zoom centres on the area
        // above the margin, which is the frame centre.
        if (initEmptyMarginBottom<0){
            super.zoomTo(newScale);
        }else {
            zoomAround(newScale, getWidth() / 2F, (getHeight()-initEmptyMarginBottom) / 2F);
        }

    }

	/**
	 * @param deltaX x方向的偏移量
	 * @param rectBitmap bitmap的rect信息
	 * @param cropRect 裁切框的rect信息
	 */
	public final boolean canScrollHorizontal(float deltaX, RectF rectBitmap, RectF cropRect) {
		// A negative delta moves the image left and is allowed only while its right edge is past
		// the frame's right edge; zero or positive checks the left edge.
		if (deltaX < 0) {
			return rectBitmap.right > cropRect.right;
		} else {
			return rectBitmap.left < cropRect.left;
		}
	}
    /**
     * @param deltaY y方向的偏移量
     * @param rectBitmap bitmap的rect信息
     * @param cropRect 裁切框的rect信息
     */
    public final boolean canScrollVertical(float deltaY, RectF rectBitmap, RectF cropRect) {
        // A negative delta moves the image up and needs its bottom edge below the frame's; zero or
        // positive checks the top edge.
        if (deltaY < 0) {
            return rectBitmap.bottom > cropRect.bottom;
        } else {
            return rectBitmap.top < cropRect.top;
        }
    }
    public void setCropRectHeight(int cropRectHeight) {
        this.cropRectHeight = cropRectHeight;
    }
    public void setCropRectWidth(int cropRectWidth) {
        this.cropRectWidth = cropRectWidth;
    }
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        layoutUpdateEnabled = false;
        sourceBitmap = bitmap;
        super.setImageBitmap(bitmap);
        //初始 裁切图显示上移
        if (initEmptyMarginBottom > 0) {
            translateImage(0,-initEmptyMarginBottom/2);
        }
    }
    /** 设置裁切区域下方预留的空白高度 **/
    public void setInitEmptyMarginBottom(int margin) {
        this.initEmptyMarginBottom = margin;
    }

    /**
     * Clamps each delta so that no image edge moves inside the crop frame, then adds it to
     * suppMatrix. Example: image left 80, frame left 100 and deltaX 50 give min(20, 50) = 20.
     */
    public final void scrollImage(float deltaX, float deltaY) {
        RectF mCurrentBitmapRect = getCurBitmapRect();
        RectF mCurrentCropRect = getCurCropRect();

        if (0.0F != deltaX) {
            if (!canScrollHorizontal(deltaX, mCurrentBitmapRect, mCurrentCropRect)) {
                deltaX = 0.0F;
            } else if (deltaX > 0.0F) {

                deltaX = Math.min(mCurrentCropRect.left - mCurrentBitmapRect.left, deltaX);

            } else {
                deltaX = Math.max(-(mCurrentBitmapRect.right - mCurrentCropRect.right), deltaX);
            }
        }

        //mCurrentBitmapRect为已平移后的坐标，偏移量不允许让图片边缘进入裁切框内
        if (0.0F != deltaY) {
            if (!canScrollVertical(deltaY, mCurrentBitmapRect, mCurrentCropRect)) {
                deltaY = 0.0F;
            } else if (deltaY > 0.0F) {
                deltaY = Math.min(mCurrentCropRect.top - mCurrentBitmapRect.top, deltaY);
            } else {
                deltaY = Math.max(-(mCurrentBitmapRect.bottom - mCurrentCropRect.bottom), deltaY);
            }
        }

        // When nothing moves, setImageMatrix and its listener callback are skipped.
        if (0.0F != deltaX || 0.0F != deltaY) {
            postTranslate(deltaX, deltaY);
            setImageMatrix(getImageViewMatrix());
        }
    }

    public final void initView(Context context) {
        // 默认给底部留出70dp
        initEmptyMarginBottom = DensityUtils.dpToPx(70.0F, context);
        borderPaint = new Paint();
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2F);
        borderPaint.setColor(Color.WHITE);
        overlayPaint = new Paint();
        overlayPaint.setColor(Color.parseColor("#88000000"));
        cropGestureHandler = CropHandlerFactory.createCropHandler(context, this);
    }

    /**
     * Does nothing until the view has a size. Example: a 1080x1920 view, margin 210 and an 800x800
     * frame give free height 910 and a frame of (140, 455, 940, 1255).
     */
    public final void updateCropRect() {
        if (getWidth() <= 0 || getHeight() <= 0)
            return;

        if (cropRectWidth <= 0) {
            cropRectWidth = getWidth();
        }
        if (cropRectHeight <= 0) {
            cropRectHeight = getHeight();
        }

        int cropRectEmptyHeight = 0;
        if(initEmptyMarginBottom>0){
            cropRectEmptyHeight = getHeight() - initEmptyMarginBottom- cropRectHeight;
        }else {
            cropRectEmptyHeight = getHeight() - cropRectHeight;
        }
        if (cropRectEmptyHeight < 0) {
            cropRectEmptyHeight = 0;
        }
        // When no free height is left, the margin becomes -1 and stays so until
        // setInitEmptyMarginBottom. This switches centerImage and zoomTo to the parent behaviour
        // and turns off the upward shift when a bitmap is set.
        if (cropRectEmptyHeight==0){
            initEmptyMarginBottom=-1;
        }
        int left = (getWidth() - cropRectWidth) / 2;
        int top = cropRectEmptyHeight / 2;
        int right = left + cropRectWidth;
        int bottom = top + cropRectHeight;
        cropFrame = new Rect(left, top, right, bottom);
    }

    /**
     * 加载已经裁剪过的图片用于复用再编辑
     */
    public void setBitmapWithMatrix(Bitmap bitmap, Matrix supp, int rotation, Matrix base) {
        layoutUpdateEnabled = false;
        sourceBitmap = bitmap;
        // Installs the bitmap without computing a base matrix. When supp is given, the saved base
        // and supp matrices are restored, so base must then be non-null; when supp is null, both
        // matrices stay as they were.
        super.setBitmapWithRotation(bitmap, rotation);
        if (supp != null && sourceBitmap != null) {
            this.baseMatrix.set(base);
            this.suppMatrix.set(supp);
            setImageMatrix(getImageViewMatrix());
        }

    }

}
