/*
 * Tracks which finger is active during multi-touch so that the inherited single-touch handling
 * reads coordinates from one pointer. onTouchEvent updates activePointerId for each action, stores
 * its current index, and then delegates to the parent. getActivePointerX and getActivePointerY
 * read the index stored by the latest onTouchEvent.
 */
package com.iflytek.commonbiz.cropimage;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.MotionEvent;

@TargetApi(5)
public class MultiTouchHandler extends SingleTouchHandler {

	public int activePointerId = MotionEvent.INVALID_POINTER_ID;
	public int activePointerIndex = 0;

	public MultiTouchHandler(Context context) {
		super(context);
	}

	@Override
	public float getActivePointerX(MotionEvent event) {
		// getX(int) throws when the index is out of range for this event, for example the -1 that
		// findPointerIndex gives for an absent id, so the first pointer's coordinate is used
		// instead.
		try {
			return event.getX(activePointerIndex);
		} catch (Exception e) {
			return event.getX();
		}
	}

	@Override
	public float getActivePointerY(MotionEvent event) {
		try {
			return event.getY(activePointerIndex);
		} catch (Exception e) {
			return event.getY();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			final int pointerIndex = MotionEventCompat2.getPointerIndex(event.getAction());
			final int pointerId = event.getPointerId(pointerIndex);
			if (pointerId == activePointerId) {
				// 抬起的是当前活动手指，切换到另一个手指
				final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
				activePointerId = event.getPointerId(newPointerIndex);
				lastTouchX = event.getX(newPointerIndex);
				lastTouchY = event.getY(newPointerIndex);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = MotionEvent.INVALID_POINTER_ID;
			break;
		}

		// After up or cancel the id is invalid, so pointer id 0 is looked up instead.
		activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
		return super.onTouchEvent(event);
	}

}
