// Stand-in for the LrcView library's display helper under the app's short name
// com.lg.lrcview_master.c (not served here): a(dp, context) = dip to whole pixels.
package com.lg.lrcview_master;

import android.content.Context;

public class c {

    public static int a(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
