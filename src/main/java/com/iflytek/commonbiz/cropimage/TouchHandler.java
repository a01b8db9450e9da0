/*
 * Base for gesture handlers: it holds the listener that receives gestures, and subclasses parse
 * events in onTouchEvent and may override isReady.
 */
package com.iflytek.commonbiz.cropimage;

import android.view.MotionEvent;

/**
 * 把View收到的触摸事件转换为平移、缩放手势，交给TransformListener处理
 */
public abstract class TouchHandler {
	public TransformListener listener;

	public void setTransformListener(TransformListener listener) {
		this.listener = listener;
	}

	public abstract boolean onTouchEvent(MotionEvent event);

	/**
	 * 多指手势（缩放）进行中时返回true，此时单指拖动不应再移动图片
	 */
	public boolean isReady() {
		return false;
	}
}
