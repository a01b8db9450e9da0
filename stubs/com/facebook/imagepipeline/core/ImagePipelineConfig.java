// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipelineConfig and its Builder.
package com.facebook.imagepipeline.core;

import android.app.ActivityManager;
import android.content.Context;

import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.producers.NetworkFetcher;

public class ImagePipelineConfig {
    final Context context;
    final Supplier<MemoryCacheParams> memoryCacheParams;
    final NetworkFetcher networkFetcher;

    private ImagePipelineConfig(Builder builder) {
        context = builder.context;
        memoryCacheParams = builder.memoryCacheParams != null ? builder.memoryCacheParams
                : new DefaultBitmapMemoryCacheParamsSupplier(
                        (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        // A null fetcher stays null in this stub, while Fresco's config falls back to its own
        // HttpURLConnection-based fetcher.
        networkFetcher = builder.networkFetcher;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static class Builder {
        private final Context context;
        private Supplier<MemoryCacheParams> memoryCacheParams;
        private NetworkFetcher networkFetcher;

        private Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setBitmapMemoryCacheParamsSupplier(Supplier<MemoryCacheParams> supplier) {
            memoryCacheParams = supplier;
            return this;
        }

        public Builder setNetworkFetcher(NetworkFetcher fetcher) {
            networkFetcher = fetcher;
            return this;
        }

        public ImagePipelineConfig build() {
            return new ImagePipelineConfig(this);
        }
    }
}
