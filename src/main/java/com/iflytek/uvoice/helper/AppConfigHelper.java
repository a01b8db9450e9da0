/*
 * Fills the global AppFlags fields at startup: backend-derived URLs, the product code, the app
 * signature's SHA-1, the distribution channel, a debug switch and the cached server version
 * number. The channel comes first from the Walle channel info read from the APK, then from the
 * UMENG_CHANNEL manifest meta-data, then from a string resource. Only the Walle path can turn
 * debugEnabled on.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.common.util.SignatureUtils;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.meituan.android.walle.WalleChannelReader;
import com.iflytek.uvoice.R;

public class AppConfigHelper {
    /**
     * Returns null when context is null, when there is no package manager, when the app has no
     * meta-data or when the package lookup throws. Otherwise it returns the UMENG_CHANNEL
     * meta-data value, which may itself be null.
     */
    public static String getChannelName(Context context) {
        if (context == null) {
            return null;
        }
        String channelName = null;
        try {
            if (context.getPackageManager() != null) {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    channelName = appInfo.metaData.getString("UMENG_CHANNEL");
                    return channelName;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return channelName;
    }

    public static void initConfig(Context context) {
        boolean debugMode = isDebugMode();
        AppFlags.appId = AppFlags.baseUrl = AppFlags.backend() + "/api-mobile/";
        AppFlags.appSecret = AppFlags.backend() + "/video-api/";
        AppFlags.productCode = UVoiceApplication.getInstance().getString(R.string.default_product_code);
        AppFlags.appName = "1.0";
        AppFlags.buildTime = SignatureUtils.getSignatureSha1(context);
        String info = WalleChannelReader.getChannel(context);
        if (TextUtils.isEmpty(info)) {
            String channel = getChannelName(context);
            if (TextUtils.isEmpty(channel)) {
                AppFlags.appChannel = context.getString(R.string.default_app_channel);
                AppFlags.debugEnabled = false;
            } else {
                AppFlags.appChannel = channel;
                AppFlags.debugEnabled = false;
            }
        } else {
            // Walle info must split into exactly three underscore-separated parts. For "store_1_x"
            // the channel is "store" and debugEnabled is true because the second part is "1". For
            // "store_1" there are only two parts, so the default channel is used with debugging
            // off.
            String[] arr = info.split("_");
            if (arr.length != 3) {
                AppFlags.appChannel = context.getString(R.string.default_app_channel);
                AppFlags.debugEnabled = false;
            } else {
                AppFlags.appChannel = arr[0].replaceAll("", "");
                AppFlags.debugEnabled = TextUtils.equals(arr[1].trim(), "1");
            }
        }
        // appVersionCode keeps its earlier value when no base config has been cached.
        AppBaseConfigResult result = CacheForEverHelper.getAppBaseConfig();
        if (result != null) {
            AppFlags.appVersionCode = result.version_num;
        }
    }

    public static boolean isDebugMode() {
        // The stored switch is read but the result is always true.
        ((Boolean) SharedPrefsHelper.get(UVoiceApplication.getInstance(), "CHANGENET", Boolean.valueOf(false))).booleanValue();
        return true;
    }
}
