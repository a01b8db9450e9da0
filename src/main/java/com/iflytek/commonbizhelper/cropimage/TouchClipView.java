/*
 * Lets the user drag, pinch-zoom and twist a source image under a mask bitmap, then cuts a
 * poi-sized clip from what is shown. ClipConfig derives the mask size from the view size. setMask
 * scales the mask to the view width and fixes displayScale. onTouchEvent edits imageMatrix, and
 * onDraw composes the mask and the image with it. getClip renders imageMatrix into a view-sized
 * bitmap and cuts at cropLeft and cropTop. config is read without a null check by setMask, onDraw
 * and getClip, so it must be set first.
 */
package com.iflytek.commonbizhelper.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.videocreate.Poi_data;

/**
 * 带移动、缩放、旋转功能的自由剪裁视图类
 */
public class TouchClipView extends View
{

	public static final class ClipConfig
	{

		@Override
		public final String toString()
		{
			// Reports the fixed reference mask size, not the scaled maskWidth and maskHeight.
			return (new StringBuilder(
					"TouchClipView Config{, viewWidth=").append(viewWidth).append(", viewHeight=").append(viewHeight).append(
					", bFitOrInside=").append(fitInside).append(", OrginalMaskWidth=").append(referenceMaskWidth).append(", OrginalMaskHeight=").append(
					referenceMaskHeight).append("}")).toString();
		}

		private final int defaultWidth = 1280;
		private final int defaultHeight = 720;
		private final int referenceMaskWidth = 390;
		private final int referenceMaskHeight = 468;
		int viewWidth;
		int viewHeight;
		int maskWidth;
		int maskHeight;
		boolean fitInside;
		Poi_data.Poi poi;

		public ClipConfig(int _viewWidth, int _viewHeight, Poi_data.Poi _poi)
		{
			viewWidth = 1280;
			viewHeight = 720;
			maskWidth = 390;
			maskHeight = 468;
			fitInside = false;
			viewWidth = _viewWidth;
			viewHeight = _viewHeight;
			poi = _poi;
			fitInside = true;
			// fitInside is forced true above, so the larger ratio wins and the mask covers: a
			// 1920x720 view gives rateW 1.5 and rateH 1.0, so the mask is 585x702.
			float rateW = (float)(((double)viewWidth * 1.0D) / 1280D);
			float rateH = (float)(((double)viewHeight * 1.0D) / 720D);
			float finalRate = !fitInside ? Math.min(rateW, rateH) : Math.max(rateW, rateH);
			maskWidth = (int)((float)referenceMaskWidth * finalRate);
			maskHeight = (int)((float)referenceMaskHeight * finalRate);
		}
	}

	/**
	 * View pixels per mask pixel, set by setMask; getDisplayShot multiplies the poi size by it to
	 * get the cut size.
	 */
	float displayScale;
	float cropLeft;
	float cropTop;
	/**
	 * In degrees; when non-zero, getDisplayShot rotates imageMatrix back by this amount around
	 * pivot, so pivot must then be set.
	 */
	int rotation;
	private Bitmap mask;
	final PointF maskOrigin = new PointF();
	Bitmap sourceBitmap;
	ClipConfig config;
	PointF touchPoint;
	PointF pivot;
	private Matrix maskMatrix;
	Matrix imageMatrix;
	private final Matrix workingMatrix = new Matrix();
	/**
	 * Holds imageMatrix as it was when the gesture began; each move rebuilds workingMatrix from
	 * it, so the transform follows the total finger motion rather than summing per-event steps.
	 */
	private final Matrix savedMatrix = new Matrix();
	private final PointF downPoint = new PointF();
	private final PointF midPoint = new PointF();
	private float startSpacing;
	private float startAngle;
	/**
	 * 0 is idle, 1 is a one-finger drag and 2 is two-finger scale and rotate; onDraw shows the
	 * whole image only while this is non-zero.
	 */
	private int touchMode;
	private Paint paint;
	private PorterDuffXfermode xfermode;

	public TouchClipView(Context context)
	{
		super(context);
		touchPoint = new PointF();
		maskMatrix = new Matrix();
		imageMatrix = new Matrix();
		startSpacing = 1.0F;
		startAngle = 0.0F;
		touchMode = 0;
		displayScale = 1.0F;
		rotation = 0;
	}

	public TouchClipView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		touchPoint = new PointF();
		maskMatrix = new Matrix();
		imageMatrix = new Matrix();
		startSpacing = 1.0F;
		startAngle = 0.0F;
		touchMode = 0;
		displayScale = 1.0F;
		rotation = 0;
	}

	public TouchClipView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		touchPoint = new PointF();
		maskMatrix = new Matrix();
		imageMatrix = new Matrix();
		startSpacing = 1.0F;
		startAngle = 0.0F;
		touchMode = 0;
		displayScale = 1.0F;
		rotation = 0;
	}

	public void setMask(Bitmap bitmap)
	{
		recycleMask();
		mask = bitmap;
		maskMatrix = new Matrix();
		// A 640x480 mask in a 1280x720 view gets scale 2.0 and height 960, so y = 360 - 480 = -120
		// and it overflows equally above and below.
		displayScale = (float)config.viewWidth * 1.0F / (float)mask.getWidth();
		maskMatrix.postScale(displayScale, displayScale);
		maskOrigin.x = 0.0F;
		maskOrigin.y = (float)config.viewHeight / 2.0F - (float)mask.getHeight() * displayScale / 2.0F;
		maskMatrix.postTranslate(maskOrigin.x, maskOrigin.y);
		LogUtil.log("TouchClipView", (new StringBuilder("maskLT x = ")).append(maskOrigin.x).append("  y=").append(maskOrigin.y).append(
				"  scale = ").append(displayScale).toString());
		invalidate();
	}

	public Bitmap getClip()
	{
		return getDisplayShot();
	}

	final void recycleMask()
	{
		if (null != mask)
		{
			mask.recycle();
			mask = null;
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if (null == paint)
		{
			paint = new Paint();
			paint.setAntiAlias(true);
			paint.setDither(true);
			paint.setFilterBitmap(false);
			paint.setStyle(Paint.Style.FILL);
			paint.setShader(null);
			xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
		}
		// The layer keeps the DST_ATOP draw blending only with what is drawn into it; the two
		// restores below pop this layer and the save.
		canvas.saveLayer(0.0F, 0.0F, config.viewWidth, config.viewHeight, null, 11);
		canvas.save();
		// while touching, the whole image is drawn first so the part outside the mask stays visible
		if (touchMode != 0 && sourceBitmap != null)
		{
			paint.setAlpha(255);
			canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
			paint.setAlpha(185);
		}
		if (mask != null)
			canvas.drawBitmap(mask, maskMatrix, paint);
		if (sourceBitmap != null)
		{
			// With DST_ATOP the result takes the image's alpha, keeps the mask colour where the
			// mask is opaque and shows the image where the mask is clear; while touching, the
			// paint alpha is still 185 here.
			paint.setXfermode(xfermode);
			canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
			paint.setAlpha(255);
			paint.setXfermode(null);
		}
		canvas.restore();
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		if (null == sourceBitmap)
			return true;
		switch (event.getAction() & 0xff)
		{
		case 0: // ACTION_DOWN
			touchMode = 1;
			downPoint.x = event.getX();
			downPoint.y = event.getY();
			savedMatrix.set(imageMatrix);
			break;

		case 5: // ACTION_POINTER_DOWN
			touchMode = 2;
			startSpacing = spacing(event);
			startAngle = angle(event);
			// Scaling and rotation pivot on this midpoint for the whole gesture.
			midPoint.set((event.getX(0) + event.getX(1)) / 2.0F, (event.getY(0) + event.getY(1)) / 2.0F);
			savedMatrix.set(imageMatrix);
			break;

		case 2: // ACTION_MOVE
			if (touchMode == 2)
			{
				workingMatrix.set(savedMatrix);
				// scale is current finger spacing over starting spacing; rotate is the change in
				// the angle of the line between the fingers.
				float scale = spacing(event) / startSpacing;
				workingMatrix.postScale(scale, scale, midPoint.x, midPoint.y);
				float rotate = angle(event) - startAngle;
				workingMatrix.postRotate(rotate, midPoint.x, midPoint.y);
			} else
			if (touchMode == 1)
			{
				workingMatrix.set(savedMatrix);
				workingMatrix.postTranslate(event.getX() - downPoint.x, event.getY() - downPoint.y);
			}
			int imgw = sourceBitmap.getWidth();
			int imgh = sourceBitmap.getHeight();
			float ltx = 0.0F;
			float lty = 0.0F;
			float rtx = 0.0F;
			float rty = 0.0F;
			float lbx = 0.0F;
			float lby = 0.0F;
			float rbx = 0.0F;
			float rby = 0.0F;
			float val[] = new float[9];
			workingMatrix.getValues(val);
			// A point (x, y) maps to (sx*x + c*y + tx, b*x + sy*y + ty).
			float sx = val[0];
			float c = val[1];
			float b = val[3];
			float sy = val[4];
			float tx = val[2];
			float ty = val[5];
			// corners of the image after applying the matrix
			ltx = sx * 0.0F + c * 0.0F + tx;
			lty = b * 0.0F + sy * 0.0F + ty;
			rtx = sx * (float)imgw + c * 0.0F + tx;
			rty = b * (float)imgw + sy * 0.0F + ty;
			lbx = sx * 0.0F + c * (float)imgh + tx;
			lby = b * 0.0F + sy * (float)imgh + ty;
			rbx = sx * (float)imgw + c * (float)imgh + tx;
			rby = b * (float)imgw + sy * (float)imgh + ty;
			// Lengths of the transformed top and left edges, which stay correct under rotation.
			float disw1 = ltx - rtx;
			float dish1 = lty - rty;
			double distancePareToHorWise1 = Math.sqrt((double)(disw1 * disw1 + dish1 * dish1));
			float disw2 = ltx - lbx;
			float dish2 = lty - lby;
			double distancePareToHorWise2 = Math.sqrt((double)(disw2 * disw2 + dish2 * dish2));
			boolean notZoomTooSmall = true;
			// Rejects a step whose edges would shrink below a tenth of the mask side (integer
			// division: a 585 wide mask gives 58) or grow past ten times the image side.
			if (distancePareToHorWise1 < (double)(config.maskWidth / 10) || distancePareToHorWise1 > (double)(imgw * 10) || distancePareToHorWise2 < (double)(config.maskHeight / 10) || distancePareToHorWise2 > (double)(imgh * 10))
				notZoomTooSmall = false;
			boolean notMoveOut = true;
			float imgRightPos = 0.0F;
			float imgLeftPos = 0.0F;
			float imgTopPos = 0.0F;
			float imgButtomPos = 0.0F;
			// The corners' bounding box must keep at least one pixel inside the view on each axis;
			// imgTopPos holds the largest y and imgButtomPos the smallest.
			imgRightPos = max(ltx, lbx, rbx, rtx);
			imgLeftPos = min(ltx, lbx, rbx, rtx);
			if (imgRightPos < 1.0F || imgLeftPos > (float)(config.viewWidth - 1))
				notMoveOut = false;
			imgTopPos = max(lty, lby, rby, rty);
			imgButtomPos = min(lty, lby, rby, rty);
			if (imgTopPos < 1.0F || imgButtomPos > (float)(config.viewHeight - 1))
				notMoveOut = false;
			// A rejected step leaves imageMatrix unchanged; since savedMatrix is unchanged too,
			// moving the fingers back is accepted again.
			if (notZoomTooSmall && notMoveOut)
			{
				imageMatrix.set(workingMatrix);
				invalidate();
			}
			break;

		case 6: // ACTION_POINTER_UP
		case 1: // ACTION_UP
			touchMode = 0;
			invalidate();
			break;
		}
		return true;
	}

	private static float max(float a, float b, float c, float d)
	{
		float max = a;
		float tab[] = {
			a, b, c, d
		};
		for (int i = 0; i < 4; i++)
			if (max < tab[i])
				max = tab[i];

		return max;
	}

	private static float min(float a, float b, float c, float d)
	{
		float min = a;
		float tab[] = {
			a, b, c, d
		};
		for (int i = 0; i < 4; i++)
			if (min > tab[i])
				min = tab[i];

		return min;
	}

	private static float spacing(MotionEvent event)
	{
		// Reads pointers 0 and 1, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float)Math.sqrt(x * x + y * y);
	}

	private static float angle(MotionEvent event)
	{
		double delta_x = event.getX(0) - event.getX(1);
		double delta_y = event.getY(0) - event.getY(1);
		// The direction of the vector from pointer 1 to pointer 0, in degrees from -180 to 180.
		double radians = Math.atan2(delta_y, delta_x);
		return (float)Math.toDegrees(radians);
	}

	/**
	 * Renders the image at view size, cuts out the poi size times displayScale at cropLeft,
	 * cropTop, then scales the cut back to the poi size. A 390x468 poi with displayScale 2.0 cuts
	 * 780x936. Without a mask displayScale stays 1, so the poi size is cut as is. The cut must lie
	 * inside the view-sized bitmap or createBitmap throws IllegalArgumentException.
	 */
	private Bitmap getDisplayShot()
	{
		LogUtil.log("TouchClipView", "getDisplayShot");
		if (sourceBitmap == null)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(config.viewWidth, config.viewHeight, android.graphics.Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// postRotate changes imageMatrix itself, so the shown image keeps this reverse rotation
		// and a further call applies it again.
		if (rotation != 0)
			imageMatrix.postRotate(-rotation, pivot.x, pivot.y);
		canvas.drawBitmap(sourceBitmap, imageMatrix, null);
		canvas.save(31);
		canvas.restore();
		int iW = (int)((float)config.poi.width * displayScale);
		int iH = (int)((float)config.poi.height * displayScale);
		Bitmap clipBitmap = Bitmap.createBitmap(bitmap, (int)cropLeft, (int)cropTop, iW, iH);
		LogUtil.log("TouchClipView", "getDisplayShot Done");
		return Bitmap.createScaledBitmap(clipBitmap, config.poi.width, config.poi.height, true);
	}
}
