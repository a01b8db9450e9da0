/*
 * Collects device details through IflyEnvironment behind a shared instance from getInstance,
 * caching the ID and info strings once non-empty. getDeviceInfo joins manufacturer, model,
 * product, OS version and a screen size from getScreenSize into one pipe-separated string, kept in
 * a static field shared by all instances. getScreenSize reads the display, corrects width and
 * height for rotation and falls back to display metrics on error.
 */
package com.iflytek.account.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class DeviceInfo {
    public static DeviceInfo instance;
    public static String cachedDeviceInfo;
    public String cachedDeviceId;
    public String cachedUniqueId = "";
    public Context context;

    public DeviceInfo(Context context) {
        if (context != null) {
            // Keeps the application context rather than the caller's, so the shared instance
            // doesn't hold on to an Activity; a null context stays null, making getDeviceId and
            // getScreenSize return null.
            this.context = context.getApplicationContext();
        }
    }

    public static synchronized DeviceInfo getInstance(Context context) {
        DeviceInfo deviceInfo;
        synchronized (DeviceInfo.class) {
            // Only the first call's context is used; later arguments are ignored.
            if (instance == null) {
                instance = new DeviceInfo(context);
            }
            deviceInfo = instance;
        }
        return deviceInfo;
    }

    public String getUniqueId() {
        // Tries the Android ID, then the user ID; if both are empty the cache stays empty and the
        // lookup repeats on the next call.
        if (TextUtils.isEmpty(this.cachedUniqueId)) {
            this.cachedUniqueId = IflyEnvironment.getAndroidId();
            if (StringUtils.isEmpty(this.cachedUniqueId)) {
                this.cachedUniqueId = IflyEnvironment.getUserId();
            }
        }
        return this.cachedUniqueId;
    }

    public String getDeviceInfo() {
        if (TextUtils.isEmpty(cachedDeviceInfo)) {
            String termType = new StringBuilder()
                    .append(IflyEnvironment.getDeviceManufacturer())
                    .append("|")
                    .append(IflyEnvironment.getDeviceModel())
                    .append("|")
                    .append(IflyEnvironment.getDeviceProduct())
                    .append("|ANDROID")
                    .append(IflyEnvironment.getOsVersion())
                    .toString();

            int[] screenSize = getScreenSize();
            String screenResolution = "0*0";

            if (screenSize != null) {
                int width = screenSize[0];
                int height = screenSize[1];

                // Smaller side first, so a 2400 by 1080 screen becomes 1080*2400 whatever its
                // orientation; with no context the size stays 0*0.
                if (width < height) {
                    screenResolution = width + "*" + height;
                } else {
                    screenResolution = height + "*" + width;
                }
            }

            cachedDeviceInfo = termType + "|" + screenResolution;
        }

        return cachedDeviceInfo;
    }

    public String getDeviceId() {
        if (this.context == null) {
            return null;
        }

        if (TextUtils.isEmpty(this.cachedDeviceId)) {
            // Caches whatever readSystemInfo returns, which is the app version string, or empty
            // when that lookup throws.
            this.cachedDeviceId = readSystemInfo();
        }

        return this.cachedDeviceId;
    }

    public final String readSystemInfo() {
        String s = "";
        try {
            return IflyEnvironment.getAppVersion();
        } catch (Exception e) {
            Logger.logException(e);
        }
        return s;
    }

    @SuppressLint("NewApi")
    public int[] getScreenSize() {
        int[] rect = null;
        if (context == null) {
            return rect;
        }
        rect = new int[2];
        try {
            int width, height;
            Display display = IflyEnvironment.getDefaultDisplay();
            int rotation = display.getRotation();
            Point size = new Point();
            // API 17 and up reports the full size including system bars, 13 to 16 uses getSize,
            // and older releases use the deprecated width and height getters.
            if (IflyEnvironment.getOsSdkVersion() >= 17) {
                display.getRealSize(size);
                width = size.x;
                height = size.y;
            } else if (IflyEnvironment.getOsSdkVersion() >= 13) {
                display.getSize(size);
                width = size.x;
                height = size.y;
            } else {
                width = display.getWidth();
                height = display.getHeight();
            }

            // Sides are swapped for 90 and 270 degree rotations, e.g. 2400 by 1080 at ROTATION_90
            // gives {1080, 2400}.
            rect[0] = widthForRotation(rotation, width, height);
            rect[1] = heightForRotation(rotation, width, height);
        } catch (Exception e) {
            // On failure the display metrics fill the array; if resources are null it stays {0,
            // 0}.
            if (context.getResources() != null) {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                rect[0] = dm.widthPixels;
                rect[1] = dm.heightPixels;
            }
        }

        return rect;
    }

    public static int widthForRotation(int rotation, int width, int height) {
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return width;
            default:
                return height;
        }
    }

    public static int heightForRotation(int rotation, int width, int height) {
        switch (rotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                return height;
            default:
                return width;
        }
    }
}
