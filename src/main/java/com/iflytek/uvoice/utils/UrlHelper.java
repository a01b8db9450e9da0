package com.iflytek.uvoice.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.iflytek.domain.config.AppFlags;

/**
 * Adds the app's version and channel to the address of an H5 page, so the page can tell which
 * client opened it.
 */
public final class UrlHelper {
    private UrlHelper() {
    }

    /**
     * An empty address is returned as it is. Parameters go before a "#fragment".
     */
    public static String appendVersionParams(String url, Context context) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        String fragment = "";
        int hash = url.indexOf('#');
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        StringBuilder builder = new StringBuilder(url);
        builder.append(url.indexOf('?') >= 0 ? '&' : '?');
        builder.append("version=").append(Uri.encode(versionName(context)));
        builder.append("&platform=android");
        if (!TextUtils.isEmpty(AppFlags.appChannel)) {
            builder.append("&channel=").append(Uri.encode(AppFlags.appChannel));
        }
        return builder.append(fragment).toString();
    }

    private static String versionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
