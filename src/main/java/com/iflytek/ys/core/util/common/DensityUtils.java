/*
 * Converts dp to whole pixels using the system display density, rounding to nearest.
 */
package com.iflytek.ys.core.util.common;

import android.content.res.Resources;

public class DensityUtils {
    public static int dpToPx(double dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5);
    }

}
