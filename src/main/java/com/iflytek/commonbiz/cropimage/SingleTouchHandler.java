/*
 * Turns one-finger movement into onMove calls. DOWN records the point, and MOVE waits until the
 * finger has gone at least the system touch slop from it. From then on MOVE reports each step's
 * offset, and UP or CANCEL ends the drag.
 */
package com.iflytek.commonbiz.cropimage;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 单指拖动：移动超过系统触摸阈值后，每次MOVE把相对上一点的偏移交给onMove
 */
public class SingleTouchHandler extends TouchHandler {
	public float lastTouchX;
	public float lastTouchY;
	public boolean dragging;
	public final float touchSlop;

	public SingleTouchHandler(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * Both read pointer index 0; a subclass can override them to follow another pointer.
	 */
	public float getActivePointerX(MotionEvent event) {
		return event.getX();
	}

	public float getActivePointerY(MotionEvent event) {
		return event.getY();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			lastTouchX = getActivePointerX(event);
			lastTouchY = getActivePointerY(event);
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE: {
			final float x = getActivePointerX(event);
			final float y = getActivePointerY(event);
			final float dx = x - lastTouchX;
			final float dy = y - lastTouchY;
			if (!dragging) {
				// Until the slop is crossed, the last point stays at the DOWN position. With a 16
				// px slop, a finger 10 px away does nothing, and at 20 px the drag starts and the
				// whole 20 px is reported.
				dragging = Math.sqrt(dx * dx + dy * dy) >= touchSlop;
			}
			if (dragging) {
				if (listener != null) {
					listener.onMove(dx, dy);
				}
				lastTouchX = x;
				lastTouchY = y;
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			break;
		}
		return true;
	}
}
