/*
 * Builds the crop view's touch handler, which adds pinch scaling to the base multi-touch handling.
 * Each event goes first to a ScaleGestureDetector, whose pinches become onScale calls on the same
 * listener the base class uses, and then to the base class.
 */
package com.iflytek.commonbiz.cropimage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * 为裁切图片组件创建手势处理：多指拖动加双指缩放
 */
public class CropHandlerFactory {

	/**
	 * @param listener 接收手势的组件（ViewCropImage）
	 */
	public static TouchHandler createCropHandler(Context context, TransformListener listener) {
		TouchHandler handler = new ScaleTouchHandler(context);
		handler.setTransformListener(listener);
		return handler;
	}

	/**
	 * 在多指拖动之上用ScaleGestureDetector识别双指缩放，缩放系数与焦点交给onScale
	 */
	public static class ScaleTouchHandler extends MultiTouchHandler {
		public final ScaleGestureDetector scaleDetector;

		public ScaleTouchHandler(Context context) {
			super(context);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					float scale = detector.getScaleFactor();
					// A NaN or infinite factor is dropped; returning false makes the detector keep
					// measuring from its previous span instead of starting a new step.
					if (Float.isNaN(scale) || Float.isInfinite(scale)) {
						return false;
					}
					if (listener != null) {
						listener.onScale(scale, detector.getFocusX(), detector.getFocusY());
					}
					return true;
				}
			});
		}

		@Override
		public boolean isReady() {
			return scaleDetector.isInProgress();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The detector sees each event before the base handling, so the pinch state behind
			// isReady is already updated when the base class processes the same event.
			scaleDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}
	}
}
