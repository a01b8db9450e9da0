/*
 * Converts dp to pixels with the system display density, rounding to the nearest pixel; for
 * example, 10 dp at density 2.75 gives 28.
 */
package app.files;

import android.content.res.Resources;

/**
 * 尺寸单位操作帮助类
 */
public final class DensityUtils {

    // 转换成像素
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int dp2px(float dp) {
        return dpToPx(dp);
    }

}
