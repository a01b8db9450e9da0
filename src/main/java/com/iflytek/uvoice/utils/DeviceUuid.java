/*
 * Returns one id per installation, cached in a static field after the first call. The preferences
 * are read once, and a missing or empty value is replaced by a new random UUID that is saved
 * before use. Synchronization makes concurrent first calls share a single id.
 */
package com.iflytek.uvoice.utils;

import com.iflytek.common.util.UuidUtils;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.uvoice.UVoiceApplication;

/**
 * An id for this installation: made once, then read back from the preferences.
 */
public final class DeviceUuid {
    private static final String KEY_DEVICE_UUID = "key_device_uuid";
    private static String uuid;

    private DeviceUuid() {
    }

    public static synchronized String getUuid() {
        if (uuid == null) {
            UVoiceApplication app = UVoiceApplication.getInstance();
            String stored = (String) SharedPrefsHelper.get(app, KEY_DEVICE_UUID, "");
            if (stored == null || stored.isEmpty()) {
                stored = UuidUtils.randomUuid();
                SharedPrefsHelper.put(app, KEY_DEVICE_UUID, stored);
            }
            uuid = stored;
        }
        return uuid;
    }
}
