package com.iflytek.uvoice.utils;

import android.content.Context;

import com.iflytek.ys.core.cache.sp.SharedSettings;

/**
 * The app's own key-value settings (first-use flags and the like), kept in one shared file.
 */
public final class SettingsStore {
    private static final String SETTINGS_NAME = "uvoice_settings";

    private SettingsStore() {
    }

    /**
     * Called from UVoiceApplication.onCreate, before any getInstance.
     */
    public static void initSettings(Context context) {
        SharedSettings.init(context, SETTINGS_NAME);
    }

    public static SharedSettings getInstance() {
        return SharedSettings.get(SETTINGS_NAME);
    }
}
