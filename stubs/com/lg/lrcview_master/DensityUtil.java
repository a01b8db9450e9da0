// Stand-in for the LrcView library's display helper (not served here): dip2px(dp, context) gives
// dips in whole pixels.
package com.lg.lrcview_master;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
