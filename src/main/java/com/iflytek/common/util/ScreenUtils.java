/*
 * Returns screen width, height and density from IflyEnvironment; the context is only checked for
 * null and is never read. Height and density return 0 for a null context, so any size scaled by
 * that density is 0 too.
 */
package com.iflytek.common.util;

import android.content.Context;

import com.iflytek.ys.core.util.system.IflyEnvironment;

public class ScreenUtils {
	
	/**
	 * 获取屏幕宽度
	 * @param ctx
	 * @return
	 */
	public static int getScreenWidth(Context ctx) {
		return IflyEnvironment.getScreenWidth();
	}

	/**
	 * 获取屏幕高度，ctx为空时返回0
	 * @param ctx
	 * @return
	 */
	public static int getScreenHeight(Context ctx){
		if(ctx != null)
		{
			return IflyEnvironment.getScreenHeight();
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * 获取屏幕密度，ctx为空时返回0
	 * @param ctx
	 * @return
	 */
	public static float getScreenDensity(Context ctx){
		if(ctx != null)
		{
			return IflyEnvironment.getScreenDensity();
		}
		return 0;
	}
}
