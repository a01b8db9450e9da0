/*
 * Shows text toasts through one shared Toast object that each call updates and shows again, rather
 * than building a new toast. Every entry point funnels into showWithGravity, which ignores a null
 * context or message, re-posts itself to the main thread when called from another thread, and then
 * sets text, duration and position before showing. When no custom location is asked for, the toast
 * goes back to the position it had when first created, so a custom gravity from an earlier call
 * does not carry over.
 */
package com.iflytek.ys.core.toast;

import android.content.Context;
import android.os.Looper;
import android.widget.Toast;

import com.iflytek.ys.core.thread.ThreadHandlers;
import com.iflytek.ys.core.util.system.IflyEnvironment;

/**
 * Toast工具类
 */

public class ToastUtils {
    public ToastUtils() {
        throw new RuntimeException("should not initialize");
    }

    /**
     * Created lazily on the main thread from the application context and reused by every later
     * call, so a new message replaces the text of one already on screen.
     */
    public static Toast toast;

    /**
     * Gravity and offsets of the freshly created toast, restored whenever location is false.
     */
    private static int sDefaultGravity;
    private static int sDefaultXOffset;
    private static int sDefaultYOffset;

    /**
     * 显示一个toast
     *
     * @param context
     * @param message
     */
    public static void show(Context context, String message) {
        showWithDuration(context, message, false);
    }

    /**
     * 显示一个toast，并指定显示时间
     *
     * @param context Context
     * @param message 信息
     * @param flag    是否长时间显示(false短时间，true长时间)
     */
    public static void showWithDuration(Context context, String message, boolean flag) {
        showWithGravity(context, message, flag, false, 0, 0, 0);
    }

    /**
     * 用应用Context（IflyEnvironment初始化时保存）显示短时toast
     */
    public static void showShort(String message) {
        show(IflyEnvironment.context, message);
    }

    public static void showLong(String message) {
        showWithDuration(IflyEnvironment.context, message, true);
    }

    /**
     * Does nothing when IflyEnvironment.context is unset; showShort and showLong pass it on
     * unchecked and rely on the null check in showWithGravity.
     */
    public static void showShortRes(int resId) {
        Context context = IflyEnvironment.context;
        if (context != null) {
            show(context, context.getString(resId));
        }
    }

    public static void showShortResFormat(int resId, Object... args) {
        Context context = IflyEnvironment.context;
        if (context != null) {
            show(context, context.getString(resId, args));
        }
    }

    /**
     * 显示一个toast，并指定显示时间
     *
     * @param duration Toast.LENGTH_SHORT 或 Toast.LENGTH_LONG
     */
    public static void showWithDuration(Context context, String message, int duration) {
        // Any duration other than LENGTH_LONG, including a custom millisecond value, maps to the
        // short duration.
        showWithDuration(context, message, duration == Toast.LENGTH_LONG);
    }

    /**
     * 显示一个toast，并指定显示时间，和位置
     *
     * @param context  Context
     * @param message  信息
     * @param flag     是否长时间显示(false短时间，true长时间)
     * @param location 是否使用自定义位置
     * @param gravity  位置
     * @param xOffset  x轴偏移量
     * @param yOffset  y轴偏移量
     */
    public static void showWithGravity(final Context context, final String message, final boolean flag, final boolean location, final int gravity, final int xOffset, final int yOffset) {
        if (context == null || message == null){
            return;
        }

        // The toast is only touched on the main looper; from any other thread the same arguments
        // are posted to the main handler and this method runs again there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            ThreadHandlers.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    showWithGravity(context, message, flag, location, gravity, xOffset, yOffset);
                }
            });
        } else {
            // Built once; later calls skip straight to updating the existing toast.
            if (toast == null) {
                synchronized (ToastUtils.class) {
                    if (toast == null) {
                        // The application context keeps the shared toast from holding on to
                        // whichever activity first showed it.
                        toast = Toast.makeText(context.getApplicationContext(), "", Toast.LENGTH_SHORT);
                        sDefaultGravity = toast.getGravity();
                        sDefaultXOffset = toast.getXOffset();
                        sDefaultYOffset = toast.getYOffset();
                    }
                }
            }
            toast.setText(message);
            toast.setDuration(flag == false ? Toast.LENGTH_SHORT : Toast.LENGTH_LONG);
            if (location) {
                toast.setGravity(gravity, xOffset, yOffset);
            } else {
                toast.setGravity(sDefaultGravity, sDefaultXOffset, sDefaultYOffset);
            }
            toast.show();
        }
    }
}
