package com.iflytek.common.util;

import android.content.Context;

public class DensityUtils {

	/**
	 * 根据手机密度将dip转像素
	 * @param dip 转换值
	 * @param context 上下文
	 * @return 像素值
	 */
	public static int dpToPx(float dip, Context context) {
		final float scale = ScreenUtils.getScreenDensity(context);
		return (int) (dip * scale + 0.5f);
	}
}
