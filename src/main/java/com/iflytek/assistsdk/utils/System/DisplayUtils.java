/*
 * Returns the default display's metrics through the window service, and falls back to the
 * context's resource metrics whenever that lookup throws or yields no display.
 */
package com.iflytek.assistsdk.utils.System;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        // Any exception here, such as a failed cast of the service, is swallowed so that metrics
        // are still returned.
        try {
            Display display =
                    ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            if (display != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getMetrics(displayMetrics);
                return displayMetrics;
            }

        } catch (Exception ex) {
            // ignore
        }

        // return default instance even if exception.
        return context.getResources().getDisplayMetrics();
    }
}
