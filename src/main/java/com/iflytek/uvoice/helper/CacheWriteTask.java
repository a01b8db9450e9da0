/*
 * Wraps one disk-cache write as a Runnable so it can run off the caller's thread; ResultCache
 * builds these and hands them to its write executor.
 */
package com.iflytek.uvoice.helper;

import android.util.Log;

import java.io.Serializable;

public class CacheWriteTask implements Runnable {

    public final String key;
    public final int duration;
    public final Serializable value;
    public final DiskCache cache;

    /**
     * 实例化缓冲写入任务
     *
     * @param key      缓冲key
     * @param value    缓冲value
     * @param duration 过期时间
     * @param cache    磁盘缓冲
     */
    public CacheWriteTask(final String key, final Serializable value, final int duration, final DiskCache cache) {
        this.key = key;
        this.value = value;
        this.duration = duration;
        this.cache = cache;
    }

    @Override
    public void run() {
        try {
            // Any Throwable, errors included, is caught and logged with the key, so a failed write
            // never escapes to the executor thread and the code that queued it gets no signal.
            cache.putObject(key, value, duration);
        } catch (Throwable e) {
            Log.e("cachewriter", "存储" + key + "失败");
            e.printStackTrace();
        }
    }
}
