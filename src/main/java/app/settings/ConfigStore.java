/*
 * Keeps a SharedPreferences file mirrored in a Hashtable. The constructor opens the preferences
 * and copies every entry into the cache on a background task. Reads consult only the cache, so
 * entries not yet copied look absent. putValue updates the cache and then the preferences through
 * apply, and removeValue clears both.
 */
package app.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import com.iflytek.uvoice.utils.TaskRunner;

/**
 * 设置键读写助手
 */

public class ConfigStore {
    /**
     * Hashtable synchronizes each operation, so the background load and caller threads can use the
     * cache concurrently.
     */
    public final Hashtable<String, Object> cache; // 数据缓存
    public final Context appContext; // 应用上下文
    public final String name; // 名称
    public SharedPreferences prefs; // 底层存储载体对象

    /**
     * @param ctx  传入 App 应用上下文
     * @param name 存在私有目录下名称
     */
    public ConfigStore(Context ctx, String name) {
        super();
        cache = new Hashtable<>();
        appContext = ctx;
        this.name = name;
        prefs = appContext.getSharedPreferences(this.name,
                Context.MODE_PRIVATE);
        // 异步读取所有的数据
        TaskRunner.execute(new Runnable() {
            @Override
            public void run() {
                // Loading runs off the calling thread, so construction returns before the cache
                // holds the stored entries.
                loadAll();
            }
        });
    }

    // 加载所有数据到内存中
    private void loadAll() {
        Map<String, ?> all = prefs.getAll();
        Iterator<String> iter = all.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            Object val = all.get(key);
            cache.put(key, val);
        }
    }


    /**
     * 检查当前key是否存在
     */
    public boolean hasKey(String key) {
        return cache.containsKey(key);
    }

    /**
     * 得到关联值
     */
    public Object getValue(String key) {
        return cache.get(key);
    }

    /**
     * 设置关联值
     *
     * @param key
     * @param val 类型可为 Integer, Long, Float, String, Boolean
     */
    public void putValue(String key, Object val) {
        // Empty keys and null values are ignored. Values of types other than the five listed are
        // put in the cache but not written to the file.
        if (TextUtils.isEmpty(key) || val == null) {
            return;
        }
        cache.put(key, val);
        // SharedPreferences 底层会开线程去写，这里不做线程
        if (val instanceof Integer) {
            prefs.edit().putInt(key, (Integer) val).apply();
        } else if (val instanceof Long) {
            prefs.edit().putLong(key, (Long) val).apply();
        } else if (val instanceof Float) {
            prefs.edit().putFloat(key, (Float) val).apply();
        } else if (val instanceof String) {
            prefs.edit().putString(key, (String) val).apply();
        } else if (val instanceof Boolean) {
            prefs.edit().putBoolean(key, (Boolean) val).apply();
        }
    }

    /**
     * 删除当前key
     */
    public void removeValue(String key) {
        // Removes the key from both the cache and the file, so it stays gone after a restart.
        cache.remove(key);
        prefs.edit().remove(key).apply();
    }
}
