/*
 * A static front for one ConfigStore. init creates the store once. The typed setters and getters
 * use it when it exists; otherwise they reach store 1 through App's main service, and the getters
 * fall back to the default on any exception. A local getter also returns the default when the key
 * is missing or holds another type, so a key holding an int read with getString gives the default.
 */
package app.settings;

import android.content.Context;

import app.core.App;

/**
 * 合成应用系统的基本配置存储读取项
 */
public class ConfigBase extends TtsKeys {

    // 存储对象
    public static ConfigStore store;

    /**
     * 初始化
     */
    public static void init(Context context) {
        // Later calls to init are ignored. The name "RunConfigBase" selects the SharedPreferences
        // file.
        if (store == null) {
            // 在 App 上下文中创建对象
            store = new ConfigStore(context, "RunConfigBase");
        }
    }

    /**
     * 设置值
     */
    public static void setInt(String key, int val) {
        // Without a local store, meaning init did not run in this process, the write goes over
        // App.getInstance().getMain() to store 1 of the other process. Failures are swallowed.
        if (store != null) {
            store.putValue(key, val);
        } else {
            // 跨进程处理
            try {
                App.getInstance().getMain().getService().setInt(1, key, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 设置值
     */
    public static void setString(String key, String val) {
        // Takes the same route as setInt: the local store if present, otherwise the remote call,
        // where failures are printed and dropped.
        if (store != null) {
            store.putValue(key, val);
        } else {
            // 跨进程处理
            try {
                App.getInstance().getMain().getService().setString(1, key, val);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 返回值
     */
    public static int getInt(String key, int def) {
        if (store == null) {
            // 跨进程处理
            try {
                return App.getInstance().getMain().getService().getInt(1, key, def);
            } catch (Exception e) {
                return def;
            }
        }

        // hasKey consults ConfigStore's in-memory cache, which is filled on a background task. A
        // read soon after init can therefore return the default before loading completes.
        if (store.hasKey(key)) {
            Object val = store.getValue(key);
            // A value of another type, such as a Long, returns def instead of failing on the cast.
            if (val instanceof Integer) {
                return (int) val;
            }
        }
        return def;
    }


    /**
     * 返回值
     */
    public static String getString(String key, String def) {
        if (store == null) {
            // 跨进程处理
            try {
                return App.getInstance().getMain().getService().getString(1, key, def);
            } catch (Exception e) {
                return def;
            }
        }

        if (store.hasKey(key)) {
            Object val = store.getValue(key);
            if (val instanceof String) {
                return (String) val;
            }
        }
        return def;
    }





}
