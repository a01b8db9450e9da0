/*
 * Copies the pixel width and height from the resources' display metrics into a small value holder,
 * building a new holder on each call.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸信息
 */
public class DisplayInfoProvider {

    public static class DisplayInfo {
        public int width;
        public int height;
    }

    public static DisplayInfo getDisplayInfo(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        DisplayInfo info = new DisplayInfo();
        info.width = dm.widthPixels;
        info.height = dm.heightPixels;
        return info;
    }
}
