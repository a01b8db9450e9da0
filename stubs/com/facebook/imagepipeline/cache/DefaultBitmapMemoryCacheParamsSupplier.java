// Stand-in for Fresco's com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier:
// a quarter of the app's heap class for decoded bitmaps, up to 256 of them.
package com.facebook.imagepipeline.cache;

import android.app.ActivityManager;

import com.facebook.common.internal.Supplier;
import com.facebook.common.util.ByteConstants;

public class DefaultBitmapMemoryCacheParamsSupplier implements Supplier<MemoryCacheParams> {
    private final ActivityManager activityManager;

    public DefaultBitmapMemoryCacheParamsSupplier(ActivityManager activityManager) {
        this.activityManager = activityManager;
    }

    @Override
    public MemoryCacheParams get() {
        long heap = (long) activityManager.getMemoryClass() * ByteConstants.MB;
        int size = (int) Math.min(heap / 4, Integer.MAX_VALUE);
        return new MemoryCacheParams(size, 256, Integer.MAX_VALUE, Integer.MAX_VALUE, Integer.MAX_VALUE);
    }
}
