// Stand-in for Fresco's com.facebook.imagepipeline.producers.NetworkFetcher: what the image
// pipeline uses to fetch an http(s) image when one is configured (ImagePipelineConfig.Builder
// .setNetworkFetcher). fetch may answer on any thread, once, through the callback.
package com.facebook.imagepipeline.producers;

import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

public interface NetworkFetcher {
    void fetch(Uri uri, Callback callback);

    interface Callback {
        void onResponse(InputStream response, int responseLength) throws IOException;

        void onFailure(Throwable throwable);

        void onCancellation();
    }
}
