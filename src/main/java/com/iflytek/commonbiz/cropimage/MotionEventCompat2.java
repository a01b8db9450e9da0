/*
 * Extracts the pointer index from a MotionEvent action value by masking with
 * ACTION_POINTER_INDEX_MASK and shifting right by ACTION_POINTER_INDEX_SHIFT.
 */
package com.iflytek.commonbiz.cropimage;

import android.annotation.TargetApi;
import android.view.MotionEvent;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class MotionEventCompat2 {

	public static int getPointerIndex(int action) {
		// Chooses by the OS SDK version from IflyEnvironment, and both variants compute the same
		// masked and shifted value.
		if (IflyEnvironment.getOsSdkVersion() >= 11) {
			return getPointerIndexHoneycomb(action);
		}

		return getPointerIndexLegacy(action);
	}

	@TargetApi(5)
	public static int getPointerIndexLegacy(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
				MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}

	@TargetApi(11)
	public static int getPointerIndexHoneycomb(int action) {
		return (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >>
				MotionEvent.ACTION_POINTER_INDEX_SHIFT;
	}
}
