package com.iflytek.common.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtils {
	
	/**
	 * 显示短时间的toast
	 * @param context
	 * @param text
	 */
	public static void showShortToast(Context context, String text) {
		showTopToast(context, text, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示短时间的toast, 使用Applicaiton Context, 用于在Activity finish之后仍然可以显示的Toast
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 显示指定时长的toast, 使用Applicaiton Context
	 * @param context
	 * @param text
	 * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
	 */
	public static void showToast(Context context, String text, int duration) {
		Toast.makeText(context.getApplicationContext(), text, duration).show();
	}
	
	/**
	 * 显示顶部Toast
	 * @param ctx
	 * @param text
	 * @param duration
	 */
	public static void showTopToast(Context ctx, String text, int duration) {		
		
		Toast toast = Toast.makeText(ctx.getApplicationContext(), text, duration);
		int yOffset = ScreenUtils.getScreenWidth(ctx) * 7 / 10;
		
		toast.setGravity(Gravity.TOP, 0, yOffset);
		toast.show();
	}
	
	/**
	 * 显示底部Toast
	 * @param ctx
	 * @param text
	 * @param duration
	 */
	public static void showBottomToast(Context ctx, String text, int duration) {		
		
		Toast toast = Toast.makeText(ctx.getApplicationContext(), text, duration);
		int yOffset = ScreenUtils.getScreenWidth(ctx) / 10;
		
		toast.setGravity(Gravity.BOTTOM, 0, yOffset);
		toast.show();
	}
}
