/*
 * Creates SharedPreferences-backed settings stores and exposes them only through SettingsStore.
 */
package com.iflytek.ys.core.cache.sp;

import android.content.Context;

public final class SettingsFactory {
    private SettingsFactory() {
    }

    public static SettingsStore create(Context mContext, String sharedName) {
        return new SharedPreferencesSettings(mContext, sharedName);
    }
}
