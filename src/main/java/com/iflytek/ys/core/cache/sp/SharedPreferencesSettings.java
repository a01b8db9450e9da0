/*
 * Stores settings in a private SharedPreferences file named by the caller. Each write is committed
 * synchronously, and each read passes the caller's default through. Any exception is logged
 * through SdkLog and swallowed, so a failed write is not reported to the caller and a failed read
 * returns the default.
 */
package com.iflytek.ys.core.cache.sp;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.iflytek.ys.core.log.SdkLog;

public final class SharedPreferencesSettings implements SettingsStore {
    private SharedPreferences preferences;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public SharedPreferencesSettings(Context mContext, String sharedName) {
        preferences = mContext.getSharedPreferences(sharedName, Context.MODE_PRIVATE);
    }

    /*
     * 获取传入key对应的value
     */
    @Override
    public String getValue(String key) {
        // Returns null when the key is missing.
        return getString(key, null);
    }

    @Override
    public void putBoolean(String key, boolean b) {
        try {
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putBoolean(key, b);
            // commit writes to storage before returning, which blocks the calling thread.
            edit.commit();
        } catch (Exception e) {
            SdkLog.errorThrowable("SettingsImpl", "setSetting(" + key + ", " + b + ")", e);
        }
    }

    @Override
    public void putString(String key, String value) {
        try {
            if (value != null) {
                // The Java escape \00 is a single NUL character, so every NUL is removed before
                // the value is stored and logged.
                value = value.replace("\00", "");
            }
            SharedPreferences.Editor edit = this.preferences.edit();
            edit.putString(key, value);
            edit.commit();
        } catch (Exception e) {
            SdkLog.errorThrowable("SettingsImpl", "setSetting(" + key + ", " + value + ")", e);
        }
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        boolean rc = defaultValue;
        try {
            // A value stored under this key with another type throws ClassCastException, which is
            // caught so that the default is returned.
            rc = this.preferences.getBoolean(key, defaultValue);
        } catch (Exception e) {
            SdkLog.errorThrowable("SettingsImpl", "getBoolean()", e);
        }

        return rc;
    }

    @Override
    public String getString(String key, String defaultValue) {
        String rc = defaultValue;
        try {
            rc = this.preferences.getString(key, defaultValue);
        } catch (Exception e) {
            SdkLog.errorThrowable("SettingsImpl", "getString()", e);
        }

        return rc;
    }
}
