/*
 * Builds and transforms bitmaps and reads screen metrics. overlayBitmap crops the top of a frame
 * image, then fits a second image first to the frame and then to a w by h box, using scaleBitmap
 * for each resize. It backs that image with black through addBlackBackground and draws it centred
 * horizontally at vertical offset f. captureScreen delegates to captureView, which copies a view's
 * drawing cache. The screen size methods query the default display through the app context's
 * window service, and getStatusBarHeight reads a platform dimension resource.
 */
package app.files;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import app.core.App;

/**
 * 图片操作帮助类
 * 
 */
public final class BitmapUtils {

	// 添加背景
	public static Bitmap addBlackBackground(Bitmap bitmap){
		// The new bitmap has the source size. Filling it with black before drawing the source at
		// 0,0 makes transparent source pixels come out black instead of clear.
		Bitmap newBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawColor(Color.BLACK);
		canvas.drawBitmap(bitmap, 0, 0, null);
		return newBitmap;
	}

	// 缩放图片
	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// The factors are computed in float so that shrinking yields fractions; for example, a
		// 200x100 source scaled to 100x100 gives 0.5 and 1.0.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		// Passing true for filter smooths the resampled pixels rather than picking the nearest
		// ones.
		return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
	}

	/** 重叠图片 */
	public static Bitmap overlayBitmap(Bitmap frameBitmap, Bitmap depthBitmap, int f, int t, int w, int h){

		if (frameBitmap == null) return null;
		int frameW = frameBitmap.getWidth();
		int frameH = frameBitmap.getHeight();
		// 裁剪
		Bitmap frameBitmap1 = Bitmap.createBitmap(frameBitmap, 0, t, frameW, frameH - t);
		frameW = frameBitmap1.getWidth();
		frameH = frameBitmap1.getHeight();
		int depthW = depthBitmap.getWidth();
		int depthH = depthBitmap.getHeight();
		Bitmap depthBitmap2;
		// A landscape image is fitted to the frame width, and a portrait or square one to the
		// frame height, keeping its aspect ratio with integer division. For example, 400x200 on a
		// frame 100 wide becomes 100x50.
		if (depthW > depthH) {
			// 横图按帧宽度缩放
			depthH = depthH * frameW / depthW;
			depthW = frameW;
			depthBitmap2 = scaleBitmap(depthBitmap, depthW, depthH);
		} else {
			// 竖图按帧高度缩放
			depthW = depthW * frameH / depthH;
			depthH = frameH;
			depthBitmap2 = scaleBitmap(depthBitmap, depthW, depthH);
		}
		boolean change = false;
		// The image is then shrunk to fit the w by h box, width first and then height, keeping the
		// ratio each time. For example, 100x50 with w=80 and h=30 becomes 80x40 and then 60x30. A
		// second scale is done only if either step applied.
		if (depthW > w) {
			depthH = depthH * w / depthW;
			depthW = w;
			change = true;
		}
		if (depthH > h) {
			depthW = depthW * h / depthH;
			depthH = h;
			change = true;
		}
		if (change) {
			depthBitmap2 = scaleBitmap(depthBitmap2, depthW, depthH);
		}
		Bitmap newBitmap = Bitmap.createBitmap(frameW, frameH, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(newBitmap);
		canvas.drawBitmap(frameBitmap1, 0, 0, null);
		// The fitted image is centred across the frame width and placed f pixels below the cropped
		// top. Any part beyond the canvas is clipped.
		canvas.drawBitmap(addBlackBackground(depthBitmap2), (frameW - depthW) / 2, f, null);
		canvas.save();
		canvas.restore();
		return newBitmap;
	}

	/**
	 * 截屏
	 */
	public static Bitmap captureScreen(Activity a) {
		// Captures the first child of the activity's content container, which is the layout root
		// set by setContentView, so window decorations such as the status bar are not included.
		return captureView(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0));
	}

	/**
	 * 截屏
	 * @param view
	 * @return 失败时返回null
	 */
	public static Bitmap captureView(View view) {

		Bitmap bitmap = null;

		try {
			// The cache bitmap is copied before the cache is disabled, because disabling it can
			// release that bitmap. Any exception, including a null cache reaching createBitmap, is
			// printed and null is returned.
			view.setDrawingCacheEnabled(true);
			bitmap = Bitmap.createBitmap(view.getDrawingCache());
			view.setDrawingCacheEnabled(false);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bitmap;
	}

	/** 获取屏幕高度,如果失败返回-1 */
	public static int getScreenHeight() {
		WindowManager wm = (WindowManager)App.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) return -1;
		Point point = new Point();
		// From API 17, getRealSize includes system decorations such as the navigation bar. Earlier
		// levels use getSize, which gives the usable area, so results differ by platform level.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealSize(point);
		} else {
			wm.getDefaultDisplay().getSize(point);
		}
		return point.y;
	}

	/** 获取屏幕宽度,如果失败返回-1 */
	public static int getScreenWidth() {
		WindowManager wm = (WindowManager)App.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);
		if (wm == null) return -1;
		Point point = new Point();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			wm.getDefaultDisplay().getRealSize(point);
		} else {
			wm.getDefaultDisplay().getSize(point);
		}
		return point.x;
	}

	/** 获取状态栏高度 */
	public static int getStatusBarHeight() {
		// The platform dimen is looked up by name at runtime. If the lookup fails the id is 0, and
		// getDimensionPixelSize throws Resources.NotFoundException.
		Resources r = Resources.getSystem();
		String name = "status_bar_height";
		int id = r.getIdentifier(name, "dimen", "android");
		return r.getDimensionPixelSize(id);
	}
}
