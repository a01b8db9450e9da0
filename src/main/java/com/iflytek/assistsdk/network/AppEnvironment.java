/*
 * Gathers app and device identity for a process-wide singleton. App id and channel come from
 * manifest meta-data or setters; the rest covers version, Android id, IMEI, IMSI, MAC, serial and
 * a device description string. init stores the Context and then fills each lazy getter, so the
 * context must be set before any getter that reads it runs. Most device getters cache their first
 * result in a field; the device description is cached in a static field. init also seeds
 * CommonParams.extras with serial values and finally sets the volatile initialized flag.
 */
package com.iflytek.assistsdk.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.iflytek.assistsdk.request.CommonParams;
import com.iflytek.assistsdk.utils.AssistLog;
import com.iflytek.assistsdk.utils.StringUtils2;
import com.iflytek.assistsdk.utils.System.DisplayUtils;
import com.iflytek.assistsdk.utils.System.NetworkUtils;
import com.iflytek.assistsdk.utils.System.SerialUtils;
import com.iflytek.assistsdk.utils.System.TelephonyUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class AppEnvironment {
    public static AppEnvironment instance = null;
    public static String deviceDescription = null;

    public volatile boolean initialized;

    public String appId;
    public String channel;
    public String sessionId;
    public String androidId = "";
    public String imei;
    public String imsi;
    public String macAddress;
    public volatile String deviceSerial;
    public String carrierName;
    public String appVersion;
    public Context context;

    /**
     * Lazily creates the singleton under the class lock, so concurrent first calls get the same
     * instance.
     */
    public static synchronized AppEnvironment getInstance() {
        if (instance == null) {
            instance = new AppEnvironment();
        }
        return instance;
    }

    public static void setDeviceDescription(String desc) {
        deviceDescription = desc;
    }

    /**
     * Reads a public static field of android.os.Build by name through reflection and returns its
     * string form; a missing field or any failure yields an empty string.
     */
    public final String getBuildProperty(String propertyName) {
        String value = "";
        try {
            Field field = Build.class.getField(propertyName);
            Build build = new Build();
            if (field != null) {
                value = field.get(build).toString();
            }
        } catch (Exception e) {
            // ignore
            return value;
        }
        return value;
    }

    /**
     * Tries Settings.Secure first and falls back to Settings.System only while the value is still
     * empty. An empty or null result is not cached, so the next call tries again.
     */
    public String getAndroidId() {
        if (TextUtils.isEmpty(androidId)) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                if (AssistLog.isEnabled()) {
                    AssistLog.debug("AppEnvironment", "Exception " + e.getMessage());
                }
            }
            if (TextUtils.isEmpty(androidId)) {
                try {
                    androidId = Settings.System.getString(context.getContentResolver(), Settings.System.ANDROID_ID);
                } catch (Exception e) {
                    if (AssistLog.isEnabled()) {
                        AssistLog.debug("AppEnvironment", "Exception " + e.getMessage());
                    }
                }
            }
            if (AssistLog.isEnabled()) {
                AssistLog.debug("AppEnvironment", "value = " + androidId);
            }
        }
        return androidId;
    }

    /**
     * Reports wifi whenever it is connected; otherwise the type comes from NetworkUtils.
     */
    public String getNetworkType() {
        String res;
        if (NetworkUtils.isWifiConnected(context)) {
            res = "wifi";
        } else {
            res = NetworkUtils.getNetworkType(context, true);
        }
        return res;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Returns the key of the current cell info, or an empty string when none is available; the
     * result is not cached.
     */
    public String getCarrierId() {
        String cell = "";
        TelephonyUtils.CellInfo cellinfo = TelephonyUtils.getCellInfoSafe(context);
        if (cellinfo != null)
            cell = cellinfo.toKey();
        return cell;
    }

    public String getChannel() {
        return channel;
    }

    /**
     * Null means not yet read; a failed read is stored as an empty string, so the CPU info is read
     * only once.
     */
    public String getDeviceSerial() {
        if (deviceSerial == null) {
            deviceSerial = SerialUtils.getSerialFromCpuInfo();
            deviceSerial = (deviceSerial == null ? "" : deviceSerial);
        }
        return deviceSerial;
    }

    /**
     * Unlike the serial and MAC, a blank IMEI is retried on each call.
     */
    public String getImei() {
        if (StringUtils2.isBlank(imei)) {
            imei = TelephonyUtils.getDeviceId2(context);
        }
        return imei;
    }

    public String getImsi() {
        if (StringUtils2.isBlank(imsi)) {
            imsi = TelephonyUtils.getSubscriberId2(context);
        }
        return imsi;
    }

    public String getMacAddress() {
        if (macAddress == null) {
            macAddress = NetworkUtils.getMacFromFile();
            macAddress = (macAddress == null ? "" : macAddress);
        }
        return macAddress;
    }

    public String getCarrierName() {
        return carrierName;
    }

    /**
     * Builds MANUFACTURER|MODEL|PRODUCT|ANDROID<release>|resolution, with the smaller screen side
     * first so orientation does not matter. For example, 1920x1080 and 1080x1920 both give
     * 1080*1920, and missing metrics give 0*0. A non-blank value set through setDeviceDescription
     * is returned as is.
     */
    public String getDeviceDescription() {
        if (StringUtils2.isBlank(deviceDescription)) {
            StringBuilder sb = new StringBuilder();
            sb.append(getBuildProperty("MANUFACTURER"))
                    .append("|")
                    .append(getBuildProperty("MODEL"))
                    .append("|")
                    .append(getBuildProperty("PRODUCT"))
                    .append("|ANDROID")
                    .append(Build.VERSION.RELEASE);
            DisplayMetrics dm = DisplayUtils.getDisplayMetrics2(context);
            int w = 0;
            int h = 0;
            if (dm != null) {
                w = dm.widthPixels;
                h = dm.heightPixels;
            }
            String reso = w < h ? (w + "*" + h) : (h + "*" + w);
            sb.append("|").append(reso);
            deviceDescription = sb.toString();
        }
        return deviceDescription;
    }

    public String getPlatform() {
        return "android";
    }

    public String getSessionId() {
        return sessionId;
    }

    /**
     * Reads versionName from the package manager; any exception falls back to 1.1.0.
     */
    public String getAppVersion() {
        if (StringUtils2.isBlank(appVersion)) {
            try {
                PackageManager packageManager = context.getPackageManager();
                PackageInfo packInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                appVersion = packInfo.versionName;
            } catch (Exception e) {
                appVersion = "1.1.0";
            }

        }
        return appVersion;
    }

    /**
     * 初始化
     */
    public void init(Context context) {
        // Must come first, because every lookup below reads the stored context.
        this.context = context;
        // Meta-data is loaded before the getters, and loadMetaData only fills null values, so an
        // app id and channel set through setters beforehand are kept.
        loadMetaData();
        getAppVersion();
        getAndroidId();
        getImsi();
        getImei();
        getMacAddress();
        getDeviceSerial();
        getDeviceDescription();

        String devno = SerialUtils.getSerial();
        String sdid = SerialUtils.getSerialFromShell();
        Map<String, String> extras = new HashMap<String, String>();
        if (!StringUtils2.isBlank(devno)) {
            extras.put("serialno", devno);
        }
        if (!StringUtils2.isBlank(sdid)) {
            extras.put("sdid", sdid);
        }
        // The extras map is only created and filled when it was still null, so an existing
        // CommonParams.extras is left untouched. Nothing is set when neither serial was found.
        if (!extras.isEmpty() && (CommonParams.extras == null)) {
            CommonParams.extras = new HashMap<String, String>();
            CommonParams.extras.putAll(extras);
        }

        // Set last, so a reader that sees true through the volatile flag also sees the values
        // gathered above.
        this.initialized = true;
    }

    /**
     * Runs only while app id or channel is missing. URL keys, when present, must hold non-blank
     * strings, or a RuntimeException is thrown. App id and channel are filled only if still null.
     * Bundle.getString returns null when the value was stored as a number, so a digits-only id or
     * channel throws. A missing package is rethrown as IllegalArgumentException.
     */
    public final void loadMetaData() {
        String url = null;
        if (this.appId == null || this.channel == null) {
            try {
                Context context = this.context;
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    Bundle metaData = appInfo.metaData;
                    if (metaData.containsKey("IFLY_STATS_SERVER_URL")) {
                        Object strUrl = metaData.getString("IFLY_STATS_SERVER_URL");
                        if (!StringUtils2.isBlank((String) strUrl))
                            url = (String) strUrl;
                        else {
                            throw new RuntimeException("url in meta-data is illegal");
                        }

                        StatsUrlConfig.setStatsServerUrl(url);
                    }

                    if (metaData.containsKey("IFLY_STATS_TEST_URL")) {
                        Object strUrl = metaData.getString("IFLY_STATS_TEST_URL");
                        if (!StringUtils2.isBlank((String) strUrl))
                            url = (String) strUrl;
                        else {
                            throw new RuntimeException("url in meta-data is illegal");
                        }

                        StatsUrlConfig.setTestServerUrl(url);
                    }

                    if (this.appId == null && metaData.containsKey("IFLY_STATS_APP_ID")) {
                        this.appId = metaData.getString("IFLY_STATS_APP_ID");
                        if (this.appId == null) {
                            throw new RuntimeException(
                                    "meta-data not support digital-only appId, def in strings.xml, or set in code!");
                        }
                    }

                    if (this.channel == null && metaData.containsKey("IFLY_STATS_APP_CHANNEL")) {
                        this.channel = metaData.getString("IFLY_STATS_APP_CHANNEL");
                        if (this.channel == null) {
                            throw new RuntimeException(
                                    "meta-data not support digital-only channel, def in string.xml, or set in code!");
                        }
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                throw new IllegalArgumentException(" get application info error! ", e);
            }
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Blank ids are ignored, so this never clears an app id; the same holds for setChannel.
     */
    public void setAppId(String appId) {
        if (StringUtils2.isBlank(appId)) {
            return;
        }

        this.appId = appId;
    }

    public void setChannel(String channel) {
        if (StringUtils2.isBlank(channel)) {
            return;
        }
        this.channel = channel;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setAndroidId(String id) {
        this.androidId = id;
    }

    /**
     * Stored as given; a blank value is replaced by getImei on its next call.
     */
    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

}
