/*
 * Gathers device and app details for a data collector. It reads the carrier, screen size, Android
 * ID and IMEI, and detects root by probing the file system. The app key and channel are read from
 * manifest meta-data and cached in CollectConfig static fields. Permissions are checked by
 * reflection on whichever ContextCompat class is present, or by PackageManager directly. The class
 * also has a quiet close helper and a filter that strips punctuation. Every method is static and
 * holds no state of its own beyond the CollectConfig cache.
 */
package com.iflytek.collector.common.util;

import com.iflytek.common.util.log.LogUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.collector.common.config.CollectConfig;
import com.iflytek.idata.icid.IFlyIdAPI;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CollectUtil {
    private static final String TAG = "Collector";
    /**
     * Key names for device attributes.
     */
    public static final String DEVICE_MANUFACTURER = "device_manufacturer";
    public static final String DEVICE_MODEL = "device_model";
    public static final String DEVICE_OS_VERSION = "device_os_version";
    public static final String DEVICE_DISPLAY = "device_display";
    public static final String DEVICE_NETWORK_TYPE = "device_network_type";
    public static final String DEVICE_SIM_OPERATOR = "device_sim_operator";
    public static final String DEVICE_OAID = "device_oaid";
    public static final String DEVICE_ANDROID_ID = "device_android_id";

    /**
     * Returns an empty string whatever the context.
     */
    @SuppressLint("MissingPermission")
    public static String getIMSI(Context context) {
        return "";
    }

    /**
     * Above API 28 it checks READ_PRECISE_PHONE_STATE, and on older versions READ_PHONE_STATE.
     * Because checkHasPermission returns true when no ContextCompat class is found, this can
     * return true without a real check.
     */
    private static boolean hasReadPhoneStatePermission(Context context) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            if (!checkHasPermission(context, "android.permission.READ_PRECISE_PHONE_STATE")) {
                LogUtil.i("Collector", "Don't have permission android.permission.READ_PRECISE_PHONE_STATE,getDeviceID failed");
                return false;
            }
        } else if (!checkHasPermission(context, "android.permission.READ_PHONE_STATE")) {
            LogUtil.i("Collector", "Don't have permission android.permission.READ_PHONE_STATE,getDeviceID failed");
            return false;
        }
        return true;
    }

    /**
     * Returns the network operator name, or an empty string if the name is empty or any call
     * throws. A missing telephony service, for example, causes a null dereference that is caught
     * here.
     */
    public static String getCarrier(Context context) {
        String carrier = "";

        try {
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            String provider = telephonyManager.getNetworkOperatorName();
            if (!TextUtils.isEmpty(provider)) {
                carrier = provider;
            }
        } catch (Exception e) {
            LogUtil.d("Collector", "Get carrier failed. ", e);
        }

        return carrier;
    }

    public static String getWifiMac(Context context) {
        return "";
    }

    /**
     * Formats the size as height*width, so a 1080x1920 portrait screen gives "1920*1080". Returns
     * null if the metrics are null or the lookup throws.
     */
    public static String getResolution(Context context) {
        try {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            if (dm != null) {
                int height = dm.heightPixels;
                int width = dm.widthPixels;
                return height + "*" + width;
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Ignores context and delegates to the IFlyIdAPI singleton; getIMEI below works the same way.
     */
    public static String getAndroidId(Context context) {
        return IFlyIdAPI.getInstance().getAndroidId();
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI(Context context) {
        return IFlyIdAPI.getInstance().getImei();
    }

    /**
     * Looks for ContextCompat first in androidx and then in the support library, and calls
     * checkSelfPermission by reflection. It returns true when neither class exists or the
     * reflective call fails. It returns false only when the result is non-zero, that is, not
     * PackageManager.PERMISSION_GRANTED, and in that case it logs the manifest line to add.
     */
    public static boolean checkHasPermission(Context ctx, String permission) {
        Class compatClass = null;

        try {
            compatClass = Class.forName("androidx.core.content.ContextCompat");
        } catch (Exception e) {
        }

        if (compatClass == null) {
            try {
                compatClass = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {
            }
        }

        if (compatClass == null) {
            return true;
        } else {
            int permissionCode;
            try {
                Integer codeInt = (Integer)compatClass.getMethod("checkSelfPermission", Context.class, String.class).invoke((Object)null, ctx, permission);
                permissionCode = codeInt;
            } catch (Exception e) {
                LogUtil.i("Collector", e.toString());
                return true;
            }

            if (permissionCode != 0) {
                LogUtil.i("Collector", "You can fix this by adding the following to your AndroidManifest.xml file:\n<uses-permission android:name=\"" + permission + "\" />");
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Checks 12 fixed directories for a file named su and stops at the first one found.
     */
    private static boolean hasSuPermission() {
        boolean bRet = false;
        String[] strArr = new String[]{"/bin/", "/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/", "/su/bin/", "/data/local/xbin/", "/data/local/bin/", "/system/sd/xbin/", "/system/bin/failsafe/", "/data/local/"};

        for (String path : strArr) {
            if (new File(path + "su").exists()) {
                bRet = true;
                break;
            }
        }

        return bRet;
    }

    /**
     * Each APK path is checked in its own try, so a failure on the first still lets the second
     * run.
     */
    private static boolean hasRootApp() {
        boolean bRet = false;

        try {
            if ((new File("/system/app/Superuser.apk")).exists()) {
                bRet = true;
            }
        } catch (Exception e) {
        }

        try {
            if ((new File("/system/app/Kinguser.apk")).exists()) {
                bRet = true;
            }
        } catch (Exception e) {
        }

        return bRet;
    }

    /**
     * Returns true if either the su-binary probe or the root-app probe finds a file; any exception
     * gives false.
     */
    public static boolean isRoot() {
        boolean bIsRoot = false;

        try {
            if (hasSuPermission() || hasRootApp()) {
                bIsRoot = true;
            }
        } catch (Exception e) {
        }

        return bIsRoot;
    }

    /**
     * Returns CollectConfig.APPID when it is non-empty. Otherwise it reads IFLYTEK_APPKEY from the
     * application meta-data; 128 is PackageManager.GET_META_DATA. The value is trimmed and single
     * quotes are removed, so " 'abc123' " becomes "abc123". The result is cached even when empty,
     * and an empty cache makes the next call read the manifest again. Errors are logged and give
     * an empty string.
     */
    public static String getAppid(Context context) {
        String appid = "";
        if (!TextUtils.isEmpty(CollectConfig.APPID)) {
            return CollectConfig.APPID;
        } else {
            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 128);
                if (info != null && info.metaData != null) {
                    Object object = info.metaData.get("IFLYTEK_APPKEY");
                    if (object != null) {
                        String temp = object.toString();
                        if (!TextUtils.isEmpty(temp)) {
                            appid = temp.trim();
                            if (appid.contains("'")) {
                                appid = appid.replace("'", "");
                            }
                        }
                    }
                }

                if (TextUtils.isEmpty(appid)) {
                    LogUtil.e("Collector", "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.");
                    appid = "";
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.e("Collector", "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.", e);
                appid = "";
            } catch (Exception e) {
                LogUtil.e("Collector", "Can not find IFLYTEK_APPKEY meta-data from AndroidManifest.xml.", e);
                appid = "";
            }

            CollectConfig.APPID = appid;
            return appid;
        }
    }

    /**
     * Works like getAppid but reads IFLYTEK_CHANNEL, keeps quotes and logs a missing value only at
     * info level. The result is cached in CollectConfig.CHANNEL, and an empty value is read again
     * on the next call.
     */
    public static String getChannelId(Context context) {
        if (!TextUtils.isEmpty(CollectConfig.CHANNEL)) {
            return CollectConfig.CHANNEL;
        } else {
            String channel = "";

            try {
                PackageManager pm = context.getPackageManager();
                ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 128);
                if (info != null && info.metaData != null) {
                    Object object = info.metaData.get("IFLYTEK_CHANNEL");
                    if (object != null) {
                        String temp = object.toString();
                        if (!TextUtils.isEmpty(temp)) {
                            channel = temp.trim();
                        }
                    }
                }

                if (TextUtils.isEmpty(channel)) {
                    LogUtil.i("Collector", "Can not find IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.");
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.i("Collector", "Can not find IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.", e);
            } catch (Exception e) {
                LogUtil.i("Collector", "Can not find IFLYTEK_CHANNEL meta-data from AndroidManifest.xml.", e);
            }

            CollectConfig.CHANNEL = channel;
            return channel;
        }
    }

    /**
     * Asks PackageManager directly for this package; 0 is PERMISSION_GRANTED. It returns false
     * when the PackageManager is null.
     */
    public static boolean checkPermission(Context context, String permission) {
        PackageManager localPackageManager = context.getPackageManager();
        return localPackageManager != null && localPackageManager.checkPermission(permission, context.getPackageName()) == 0;
    }

    /**
     * Ignores null and swallows any IOException from close.
     */
    public static void close(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
        }

    }

    /**
     * Returns null for null input. Otherwise it removes every character in the class, both ASCII
     * punctuation and full-width Chinese punctuation, and compiles the pattern on each call.
     * Hyphen, underscore, equals and the ASCII double quote are not in the class, so "a-b_c!d"
     * becomes "a-b_cd".
     */
    public static String patternFilter(String str) {
        if (str == null) {
            return null;
        } else {
            Pattern p = Pattern.compile("[`~!@#$%^&*()+|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]");
            Matcher m = p.matcher(str);
            return m.replaceAll("");
        }
    }
}
