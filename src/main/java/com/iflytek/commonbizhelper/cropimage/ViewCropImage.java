/*
 * Shows a zoomable image under a fixed crop frame of cropRectWidth by cropRectHeight, with
 * everything outside the frame shaded and the frame outlined. The frame is centred horizontally in
 * the area above a bottom margin, initEmptyMarginBottom. updateCropFrame sets that margin to -1
 * when there is no room, and zoomAtCenter and centerInCrop then use the parent's behaviour.
 * Touches go to a GestureHelper that has this view as its PanZoomListener, and panBy keeps the
 * image covering the frame. getCroppedBitmap draws the pixels under the frame, and getCropRect
 * maps the frame into bitmap coordinates.
 */
package com.iflytek.commonbizhelper.cropimage;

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
 * 图片裁切视图类
 */
public class ViewCropImage extends ZoomImageView implements PanZoomListener
{

	private static final String TAG = "ViewCropImage";
	private Paint borderPaint;
	private Paint shadePaint;
	private Bitmap bitmap;
	private int cropRectWidth;
	private int cropRectHeight;
	private GestureHelper gestureHelper;
	private Rect cropFrame;
	/**
	 * Reused by getCurCropRect, so each call overwrites the rect the previous call returned.
	 */
	private RectF cachedCropRect;
	/**
	 * Positive means space is kept free below the frame, and 0 or less means the full height is
	 * used; -1 also sends centring back to the parent. initPaints sets it to 70 dp.
	 */
	private int initEmptyMarginBottom = 0;

	public ViewCropImage(Context context)
	{
		super(context);
		initPaints(context);
	}

	public ViewCropImage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initPaints(context);
	}

	public int getCropRectWidth()
	{
		return cropRectWidth;
	}

	public void setCropRectWidth(int cropRectWidth)
	{
		this.cropRectWidth = cropRectWidth;
	}

	public int getCropRectHeight()
	{
		return cropRectHeight;
	}

	public void setCropRectHeight(int cropRectHeight)
	{
		this.cropRectHeight = cropRectHeight;
	}

	public void setInitEmptyMarginBottom(int initEmptyMarginBottom)
	{
		this.initEmptyMarginBottom = initEmptyMarginBottom;
	}

	public int getInitEmptyMarginBottom()
	{
		return initEmptyMarginBottom;
	}

	@Override
	public void setImageBitmap(Bitmap bitmap)
	{
		// Shifting up by half the margin moves an image centred in the full view to the centre of
		// the area above the margin; a 210 px margin gives -105.
		matrixInitialized = false;
		this.bitmap = bitmap;
		super.setImageBitmap(bitmap);
		if (initEmptyMarginBottom > 0)
			translateVertically(-initEmptyMarginBottom / 2);
	}

	@Override
	public final void setBitmap(Bitmap bitmap, boolean resetSupportMatrix)
	{
		matrixInitialized = false;
		this.bitmap = bitmap;
		super.setBitmap(bitmap, resetSupportMatrix);
		if (bitmap != null && initEmptyMarginBottom > 0)
			translateVertically(-initEmptyMarginBottom / 2);
	}

	public final void setBitmapWithMatrices(Bitmap bitmap, Matrix baseMatrix, Matrix supportMatrix)
	{
		matrixInitialized = false;
		this.bitmap = bitmap;
		// The supplied matrices replace those set up for the new bitmap; supportMatrix must be
		// non-null whenever baseMatrix is.
		super.setBitmapWithRotation(bitmap, 0);
		if (baseMatrix != null && this.bitmap != null)
		{
			suppMatrix.set(supportMatrix);
			this.baseMatrix.set(baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public Bitmap getDefinalBitmap()
	{
		return bitmap;
	}

	public Bitmap getCroppedBitmap()
	{
		Bitmap source = bitmap;
		if (source != null && !source.isRecycled())
		{
			Matrix matrix = getImageViewMatrix();
			// cropFrame exists only once the view has a size; shifting by its top-left puts the
			// frame at the origin of a frame-sized bitmap, which keeps no alpha channel.
			matrix.postTranslate(-cropFrame.left, -cropFrame.top);
			Bitmap cropped = Bitmap.createBitmap(cropFrame.width(), cropFrame.height(), android.graphics.Bitmap.Config.RGB_565);
			Canvas canvas = new Canvas(cropped);
			canvas.drawBitmap(source, matrix, null);
			return cropped;
		} else
		{
			return null;
		}
	}

	private void initPaints(Context context)
	{
		initEmptyMarginBottom = DensityUtils.dpToPx(70F, context);
		borderPaint = new Paint();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2.0F);
		borderPaint.setColor(-1);
		shadePaint = new Paint();
		shadePaint.setColor(Color.parseColor("#88000000"));
		gestureHelper = GestureHelperFactory.create(context, this);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		updateCropFrame();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		// The frame is recomputed on every draw so new sizes or margins apply at once; the four
		// rectangles shade above, left of, right of and below it.
		updateCropFrame();
		canvas.drawRect(cropFrame, borderPaint);
		Rect shadeRect = new Rect(0, 0, getWidth(), cropFrame.top);
		canvas.drawRect(shadeRect, shadePaint);
		shadeRect = new Rect(0, cropFrame.top, cropFrame.left, cropFrame.bottom);
		canvas.drawRect(shadeRect, shadePaint);
		shadeRect = new Rect(cropFrame.right, cropFrame.top, getWidth(), cropFrame.bottom);
		canvas.drawRect(shadeRect, shadePaint);
		shadeRect = new Rect(0, cropFrame.bottom, getWidth(), getHeight());
		canvas.drawRect(shadeRect, shadePaint);
	}

	private void updateCropFrame()
	{
		if (getWidth() > 0 && getHeight() > 0)
		{
			if (cropRectWidth <= 0)
				cropRectWidth = getWidth();
			if (cropRectHeight <= 0)
				cropRectHeight = getHeight();
			// A 1080x1920 view with a 210 px margin and a 1080x1080 frame gives yMargin 630, so
			// the frame spans y 315 to 1395. A frame with no room gives 0 and sets the margin to
			// -1, and later frames then use the full height.
			int yMargin = initEmptyMarginBottom <= 0 ? getHeight() : getHeight() - initEmptyMarginBottom;
			if ((yMargin -= cropRectHeight) < 0)
				yMargin = 0;
			// no room left for the bottom margin: fall back to the default behaviour
			if (yMargin == 0)
				initEmptyMarginBottom = -1;
			int frameLeft = (getWidth() - cropRectWidth) / 2;
			int frameTop = yMargin / 2;
			int frameRight = frameLeft + cropRectWidth;
			int frameBottom = frameTop + cropRectHeight;
			cropFrame = new Rect(frameLeft, frameTop, frameRight, frameBottom);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean retval = false;
		if (getImageBitmap() != null && !getImageBitmap().isRecycled())
		{
			ViewParent parent = getParent();
			// ACTION_DOWN and ACTION_UP carry no pointer index, so the unmasked action still
			// matches them.
			switch (event.getAction())
			{
			case 0: // ACTION_DOWN
				if (parent != null)
					parent.requestDisallowInterceptTouchEvent(true);
				break;

			case 3: // ACTION_CANCEL
			case 1: // ACTION_UP
				// A gesture that ends below the default scale zooms back to it.
				if (getScale() < getDefaultScale())
				{
					zoomAtCenter(getDefaultScale());
					retval = true;
				}
				break;
			}
			if (gestureHelper != null && gestureHelper.handleTouchEvent(event))
				retval = true;
		}
		return retval;
	}

	@Override
	public final void panBy(float dx, float dy)
	{
		if (gestureHelper.isInProgress())
			return;
		// A delta is cut so the image edge stops at the frame edge: dx 50 with image left -30 and
		// frame left 0 becomes 30, and with the image's left edge already at or right of the
		// frame's left edge a rightward dx becomes 0.
		RectF bitmapDisplayed = getCurBitmapRect();
		// The crop rect is refreshed from the current frame on every call, so frame changes
		// reach it.
		RectF cropbitmapDisplayed = getCurCropRect();
		// keep the crop frame covered by the image
		if (0.0F != dx)
			if ((dx >= 0.0F || bitmapDisplayed.right <= cropbitmapDisplayed.right) && (dx <= 0.0F || bitmapDisplayed.left >= cropbitmapDisplayed.left))
				dx = 0.0F;
			else
			if (dx > 0.0F)
				dx = Math.min(cropbitmapDisplayed.left - bitmapDisplayed.left, dx);
			else
				dx = Math.max(-(bitmapDisplayed.right - cropbitmapDisplayed.right), dx);
		if (0.0F != dy)
			if ((dy >= 0.0F || bitmapDisplayed.bottom <= cropbitmapDisplayed.bottom) && (dy <= 0.0F || bitmapDisplayed.top >= cropbitmapDisplayed.top))
				dy = 0.0F;
			else
			if (dy > 0.0F)
				dy = Math.min(cropbitmapDisplayed.top - bitmapDisplayed.top, dy);
			else
				dy = Math.max(-(bitmapDisplayed.bottom - cropbitmapDisplayed.bottom), dy);
		if (0.0F != dx || 0.0F != dy)
		{
			translateBy(dx, dy);
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	public final void zoomBy(float scaleFactor, float centerX, float centerY)
	{
		// maxZoom is checked only before the step, so scale 1.9 with maxZoom 2.0 and factor 1.2
		// reaches 2.28; shrinking is never blocked here.
		if (getScale() < maxZoom || scaleFactor < 1.0F)
			zoomTo(getScale() * scaleFactor, centerX, centerY);
	}

	@Override
	public final void zoomAtCenter(float scale)
	{
		// Unless the margin is -1, the zoom centre is the middle of the area above the margin.
		if (initEmptyMarginBottom < 0)
		{
			super.zoomAtCenter(scale);
			return;
		} else
		{
			float centerX = getWidth() / 2.0F;
			float centerY = (getHeight() - initEmptyMarginBottom) / 2.0F;
			zoomTo(scale, centerX, centerY);
			return;
		}
	}

	@Override
	public final void centerInCrop(boolean horizontally, boolean vertically)
	{
		if (initEmptyMarginBottom < 0)
		{
			super.centerInCrop(horizontally, vertically);
			return;
		}
		if (null == displayImage.bitmap)
			return;
		Matrix curImageViewMatrix = getImageViewMatrix();
		float deltaX = 0.0F;
		float deltaY = 0.0F;
		RectF sourceBitmap = new RectF(0.0F, 0.0F, displayImage.bitmap.getWidth(), displayImage.bitmap.getHeight());
		curImageViewMatrix.mapRect(sourceBitmap);
		float bitmapHeight = sourceBitmap.height();
		float bitmapWidth = sourceBitmap.width();
		// Vertical centring uses the height above the margin, while horizontal centring uses
		// the horizontally centred frame. With a 1920 px view and a 210 px margin, a 1000 px
		// high image at top 400 moves by -45.
		int expectedHeight = getHeight() - initEmptyMarginBottom;
		int emptyHeight = expectedHeight - cropRectHeight;
		// A shorter image is centred in that area; a taller one whose top lies below 0 moves up by
		// its top plus half the free height, and one ending above the area's bottom is pulled down
		// to it.
		if (vertically)
		{
			if (bitmapHeight < (float)expectedHeight)
				deltaY = ((float)expectedHeight - bitmapHeight) / 2.0F - sourceBitmap.top;
			else
			if (sourceBitmap.top > 0.0F)
				deltaY = -(sourceBitmap.top + emptyHeight / 2);
			else
			if (sourceBitmap.bottom < (float)expectedHeight)
				deltaY = (float)expectedHeight - sourceBitmap.bottom;
		}
		if (horizontally)
		{
			// A narrower image is centred in the frame, and a wider one has any gap at the frame's
			// left or right edge closed.
			float frameLeft = (getWidth() - cropRectWidth) / 2;
			if (bitmapWidth < (float)cropRectWidth)
				deltaX = frameLeft + ((float)cropRectWidth - bitmapWidth) / 2.0F - sourceBitmap.left;
			else
			if (sourceBitmap.left > frameLeft)
				deltaX = frameLeft - sourceBitmap.left;
			else
			if (sourceBitmap.right < frameLeft + (float)cropRectWidth)
				deltaX = frameLeft + (float)cropRectWidth - sourceBitmap.right;
		}
		translateBy(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	public Rect getCropRect()
	{
		Matrix curImageMatrix = getImageMatrix();
		float values[] = new float[9];
		curImageMatrix.getValues(values);
		// Inverts only the scale and translation, ignoring skew and rotation: frame left 100,
		// translation -200 and scale 2 give bitmap left 150, and a 1080 wide frame maps to width
		// 540.
		int left = (int)((cropFrame.left - values[2]) / values[0]);
		int top = (int)((cropFrame.top - values[5]) / values[4]);
		int width = (int)((float)cropFrame.width() / values[0]);
		int height = (int)((float)cropFrame.height() / values[4]);
		Rect cropRect = new Rect(left, top, left + width, top + height);
		return cropRect;
	}

	public Rect getCropFrameRect()
	{
		return cropFrame;
	}

	private RectF getCurBitmapRect()
	{
		Matrix imageCurMatrix = getImageViewMatrix();
		if (displayImage.bitmap != null)
		{
			RectF bitmapDisplayed = new RectF(0.0F, 0.0F, displayImage.bitmap.getWidth(), displayImage.bitmap.getHeight());
			imageCurMatrix.mapRect(bitmapDisplayed);
			return bitmapDisplayed;
		} else
		{
			return new RectF();
		}
	}

	private RectF getCurCropRect()
	{
		if (null == cropFrame)
			return new RectF(0.0F, 0.0F, 0.0F, 0.0F);
		if (null == cachedCropRect)
			cachedCropRect = new RectF();
		cachedCropRect.set(cropFrame);
		return cachedCropRect;
	}

	@Override
	protected final void setInitialMatrix(DisplayImage image, Matrix matrix)
	{
		float viewWidth = getWidth();
		float viewHeight = getHeight();
		float w;
		float h;
		if (image.bitmap != null)
		{
			w = image.getWidth();
			h = image.getHeight();
		} else
		{
			w = viewWidth;
			h = viewHeight;
		}
		matrix.reset();
		// scale so the image covers the crop rect, at most 3x
		float eminScale = Math.max(Math.min((float)getCropRectWidth() / w, 3.0F), Math.min((float)getCropRectHeight() / h, 3.0F));
		minZoom = eminScale / 2.0F;
		matrix.postConcat(image.getMatrix());
		matrix.postScale(eminScale, eminScale);
		baseScale = eminScale;
		maxZoom = baseScale * 2.0F;
		// Centres the image in the full view, not in the area above the margin.
		matrix.postTranslate((viewWidth - w * eminScale) / 2.0F, (viewHeight - h * eminScale) / 2.0F);
	}
}
