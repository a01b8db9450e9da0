// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.Fresco: sets up the one image
// pipeline and makes controller builders for DraweeViews.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class Fresco {
    private static volatile ImagePipeline imagePipeline;

    private Fresco() {
    }

    public static void initialize(Context context) {
        initialize(context, ImagePipelineConfig.newBuilder(context).build());
    }

    public static void initialize(Context context, ImagePipelineConfig config) {
        imagePipeline = new ImagePipeline(config);
    }

    public static boolean hasBeenInitialized() {
        return imagePipeline != null;
    }

    public static ImagePipeline getImagePipeline() {
        ImagePipeline pipeline = imagePipeline;
        if (pipeline == null) {
            // Fresco throws a NullPointerException saying the pipeline factory was not
            // initialized; this stub throws IllegalStateException.
            throw new IllegalStateException("Fresco has not been initialized");
        }
        return pipeline;
    }

    public static PipelineDraweeControllerBuilder newDraweeControllerBuilder() {
        return new PipelineDraweeControllerBuilder();
    }
}
