/*
 * Keeps one instance per preference-file name in a static map; init creates it and get looks it
 * up. Every instance method delegates to a store made by SettingsFactory.
 */
package com.iflytek.ys.core.cache.sp;

import android.content.Context;

import com.iflytek.ys.core.util.common.StringUtils;

import java.util.HashMap;

public final class SharedSettings implements SettingsStore {
    private SettingsStore store;

    private static HashMap<String, SharedSettings> instances =
            new HashMap<String, SharedSettings>();


    /**
     * An empty name maps to SDK_IFLY_SETTING, and a repeated init for the same name keeps the
     * first instance.
     */
    public synchronized static void init(Context context, String sharedName) {
        if (StringUtils.isEmpty(sharedName)) {
            sharedName = "SDK_IFLY_SETTING";
        }
        SharedSettings instance = instances.get(sharedName);
        if (null == instance) {
            SharedSettings settings = new SharedSettings(context.getApplicationContext(), sharedName);
            instances.put(sharedName, settings);
        }
    }

    /**
     * Returns null until init has run for this exact name. The empty-name default is not applied
     * here, so an instance created by init with an empty name is found only under
     * SDK_IFLY_SETTING.
     */
    public synchronized static SharedSettings get(String sharedName) {
        return instances.get(sharedName);
    }

    /**
     * An instance built directly with this constructor is not registered in the map.
     */
    public SharedSettings(Context context, String sharedName) {
        if (StringUtils.isEmpty(sharedName)) {
            sharedName = "SDK_IFLY_SETTING";
        }
        HashMap<String, String> data = new HashMap<String, String>();

        store = SettingsFactory.create(context, sharedName);
    }


    @Override
    public String getValue(String key) {
        return store.getValue(key);
    }

    @Override
    public void putBoolean(String key, boolean b) {
        store.putBoolean(key, b);
    }

    @Override
    public void putString(String key, String value) {
        store.putString(key, value);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return store.getBoolean(key, defaultValue);
    }

    @Override
    public String getString(String key, String defaultValue) {
        return store.getString(key, defaultValue);
    }


}
