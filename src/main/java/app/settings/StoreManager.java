/*
 * Maps a store number to a ConfigStore and wraps get, set and remove around it. Number 1 gives
 * ConfigBase.store and any other number gives null, in which case each operation does nothing or
 * returns the default.
 */
package app.settings;

import android.text.TextUtils;

/**
 * 存储管理对象
 */

public class StoreManager {

    /**
     * 得到存储实例，返回 null 表示不支持
     *
     * @param which 存储编号，仅支持 1
     * @return null 表示不支持
     */
    public static ConfigStore getStore(int which) {
        switch (which) {
            case 1:
                return ConfigBase.store;
        }
        return null;
    }

    /**
     * Returns defVal unchanged for a null or empty key, a null default, or a missing store.
     * Otherwise a non-null cached value replaces it, with no check that it matches the default's
     * type.
     */
    public static Object getValue(int which, String key, Object defVal) {
        if (TextUtils.isEmpty(key) || defVal == null) {
            return defVal;
        }
        if (getStore(which) == null) {
            return defVal;
        }
        Object value = getStore(which).getValue(key);
        if (value != null) {
            defVal = value;
        }
        return defVal;
    }

    /**
     * 设置值
     *
     * @param which 存储编号
     */
    public static void setValue(int which, String key, Object val) {
        ConfigStore store;
        // The assignment in the condition fetches the store once; with no store the write is
        // dropped.
        if ((store = getStore(which)) != null) {
            store.putValue(key, val);
        }
    }


    /**
     * 删除key
     */
    public static void removeValue(int which, String key) {
        ConfigStore store;
        if ((store = getStore(which)) != null) {
            store.removeValue(key);
        }
    }
}
