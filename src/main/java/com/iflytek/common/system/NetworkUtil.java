/*
 * Maps the active network to one of this class's type codes: none when nothing is connected, WiFi,
 * or a mobile generation chosen from the subtype.
 */
package com.iflytek.common.system;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 当前网络类型
 */
public class NetworkUtil {

    public static final int TYPE_NONE = 0;
    public static final int TYPE_WIFI = 1;
    public static final int TYPE_2G = 2;
    /**
     * The codes are not in generation order, since unknown is 3 and 3G is 4, so compare them by
     * constant, not by size.
     */
    public static final int TYPE_UNKNOWN = 3;
    public static final int TYPE_3G = 4;
    public static final int TYPE_4G = 5;
    public static final int TYPE_5G = 6;

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // isConnected rules out a network that exists but is still connecting or has dropped.
        if (info == null || !info.isConnected()) {
            return TYPE_NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return TYPE_WIFI;
        }
        // Any connected network that is neither WiFi nor mobile, such as Ethernet, counts as
        // unknown.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return TYPE_UNKNOWN;
        }
        // Subtypes not listed, including NETWORK_TYPE_UNKNOWN, give TYPE_UNKNOWN; IWLAN is counted
        // as 4G along with LTE.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return TYPE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return TYPE_3G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return TYPE_4G;
            case TelephonyManager.NETWORK_TYPE_NR:
                return TYPE_5G;
            default:
                return TYPE_UNKNOWN;
        }
    }
}
