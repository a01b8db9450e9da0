/*
 * Static helpers returning screen width and density from IflyEnvironment; the Context argument is
 * accepted but not read.
 */
package com.iflytek.controlview;

import android.content.Context;

import com.iflytek.ys.core.util.system.IflyEnvironment;

public class ScreenMetrics {
	public static int getScreenWidth(Context context) {
		int screenWidth = IflyEnvironment.getScreenWidth();
		return screenWidth;
	}

	public static float getScreenDensity(Context context) {
		float density = IflyEnvironment.getScreenDensity();
		return density;
	}

}
