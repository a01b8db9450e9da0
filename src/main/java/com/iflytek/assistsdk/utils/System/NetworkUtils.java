/*
 * Reads network state from ConnectivityManager and turns it into connection type strings meant for
 * server requests. getNetworkInfos picks the API 21 per-network query or the legacy list by SDK
 * level. getNetworkType and isWifiConnected both scan that list for a connected Wi-Fi entry first,
 * and getNetworkType then matches the active network's extra info against fixed substrings.
 * Failures are swallowed, giving null, false or a default type instead of an exception.
 */
package com.iflytek.assistsdk.utils.System;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;

import com.iflytek.assistsdk.utils.AssistLog;
import com.iflytek.assistsdk.utils.io.IoUtils;

import java.util.Locale;

/**
 * 网络工具类。
 */
public final class NetworkUtils {
    /**
     * Get current active network info.
     */
    public static NetworkInfo getActiveNetworkInfo2(Context context) {
        // A missing service, a failed cast or a permission error all give null rather than
        // propagating.
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            return cm.getActiveNetworkInfo();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Get all network info.
     */
    public static NetworkInfo[] getNetworkInfos(Context context) throws Exception {
        // ConnectivityManager.getAllNetworks arrived in API 21, so older devices use
        // getAllNetworkInfo directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return getAllNetworkInfoApi21(context);
        }

        return getAllNetworkInfoLegacy(context);
    }

    public static NetworkInfo[] getAllNetworkInfoLegacy(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo();
    }

    // Get all network info in API 21.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static NetworkInfo[] getAllNetworkInfoApi21(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = cm.getAllNetworks();
            // An empty network list gives null, not the legacy result, so callers must handle
            // null.
            if (networks == null || networks.length == 0)
                return null;

            int count = networks.length;
            NetworkInfo[] infos = new NetworkInfo[count];
            for (int i = 0; i < count; ++i) {
                // getNetworkInfo can return null for a network that is no longer known; the scans
                // below skip null entries.
                infos[i] = cm.getNetworkInfo(networks[i]);
            }
            return infos;

        } catch (NoSuchMethodError ex) {
            // A runtime lacking the newer methods falls back to the legacy query.
            return getAllNetworkInfoLegacy(context);
        }
    }

    /**
     * Get network type for API server transferring, values: "ctnet"/"ctwap"/"cmnet"/"cmwap"/"uninet"/"uniwap"/"wifi",
     * and "g3net"/"g3wap"/"unknown" if ignoreWifi is true
     *
     * @param ignoreWifi - if true, return "unknown" instead of "wifi" when the type can't be determined
     */
    public static String getNetworkType(Context context, boolean ignoreWifi) {
        try {
            NetworkInfo[] infos = NetworkUtils.getNetworkInfos(context);
            if (infos != null && infos.length > 0) {
                // Any connected Wi-Fi network wins outright, so "wifi" is returned even when
                // ignoreWifi is true.
                for (NetworkInfo info : infos) {
                    if (info == null || !info.isConnected()) {
                        continue;
                    }

                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return "wifi";
                    }
                }
            }

            // Without connected Wi-Fi the type comes from the active network; a missing,
            // unavailable or extra-less network gives the default, "unknown" with ignoreWifi and
            // "wifi" without.
            NetworkInfo info = NetworkUtils.getActiveNetworkInfo2(context);
            if (null == info) {
                return ignoreWifi ? "unknown" : "wifi";
            }

            if (!info.isAvailable()) {
                return ignoreWifi ? "unknown" : "wifi";
            }

            String extra = info.getExtraInfo();
            if (extra == null) {
                return ignoreWifi ? "unknown" : "wifi";
            }

            // Lowercasing makes the checks case-insensitive; they run in order and the first match
            // wins, e.g. extra "CTWAP" becomes "ctwap" and returns "ctwap".
            extra = extra.toLowerCase(Locale.CHINA);

            if (extra.contains("ctnet")) {
                return "ctnet";
            }

            if (extra.contains("ctwap")) {
                return "ctwap";
            }

            if (extra.contains("cmnet")) {
                return "cmnet";
            }

            if (extra.contains("cmwap")) {
                return "cmwap";
            }

            // With ignoreWifi false, "3gnet" and "3gwap" are reported as "uninet" and "uniwap".
            if (extra.contains("3gnet")) {
                return ignoreWifi ? "g3net" : "uninet";
            }

            if (extra.contains("3gwap")) {
                return ignoreWifi ? "g3wap" : "uniwap";
            }

            if (extra.contains("uninet")) {
                return "uninet";
            }

            if (extra.contains("uniwap")) {
                return "uniwap";
            }

            return ignoreWifi ? "unknown" : "wifi";
        } catch (Exception ex) {
            // ignore
        }

        // Reached only through an exception, and returns "wifi" whatever ignoreWifi says.
        return "wifi";
    }

    /**
     * 从文件获取本机MAC地址
     */
    public static String getMacFromFile() {
        try {
            String mac = IoUtils.readStringFromPath("/sys/class/net/wlan0/address");
            // Only text ending in a newline is accepted, with every newline removed, e.g. "abc\n"
            // gives "abc"; anything else, or a read failure, gives "".
            if (!TextUtils.isEmpty(mac) && mac.endsWith("\n")) {
                mac = mac.replace("\n", "");
                return mac;
            }
        } catch (Exception e) {
            if (AssistLog.isEnabled()) {
                AssistLog.debug("NetworkUtils", "get local mac address from file failed");
            }
        }
        return "";
    }

    /**
     * 是否连接Wifi
     */
    public static boolean isWifiConnected(Context context) {
        try {
            // Same connected Wi-Fi scan as getNetworkType; a null list or any exception gives
            // false.
            NetworkInfo[] infos = NetworkUtils.getNetworkInfos(context);
            if (infos != null && infos.length > 0) {
                for (NetworkInfo info : infos) {
                    if (info == null || !info.isConnected()) {
                        continue;
                    }

                    if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            // ignore
        }

        return false;
    }
}
