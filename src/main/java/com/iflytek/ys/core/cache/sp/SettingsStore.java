/*
 * String and boolean key-value settings with caller-supplied defaults; getValue reads a string
 * with no default.
 */
package com.iflytek.ys.core.cache.sp;

public interface SettingsStore {
    String getValue(String key);

    void putBoolean(String key, boolean b);

    void putString(String key, String value);

    boolean getBoolean(String key, boolean defaultValue);

    String getString(String key, String defaultValue);
}
