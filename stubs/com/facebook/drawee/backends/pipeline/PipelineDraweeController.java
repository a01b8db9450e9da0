// Stand-in for Fresco's com.facebook.drawee.backends.pipeline.PipelineDraweeController: the
// requests a DraweeView loads (a low-resolution one first, if given) and who is told of them.
package com.facebook.drawee.backends.pipeline;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class PipelineDraweeController implements DraweeController {
    private static int lastId;

    public final String id;
    /**
     * The requests and listener are public fields here, read by DraweeView to do the loading;
     * Fresco's controller keeps them private and loads the image itself.
     */
    public final ImageRequest imageRequest;
    public final ImageRequest lowResImageRequest;
    public final ControllerListener<? super ImageInfo> listener;
    public final Object callerContext;

    PipelineDraweeController(ImageRequest imageRequest, ImageRequest lowResImageRequest,
                             ControllerListener<? super ImageInfo> listener, Object callerContext) {
        synchronized (PipelineDraweeController.class) {
            id = "controller_" + (++lastId);
        }
        this.imageRequest = imageRequest;
        this.lowResImageRequest = lowResImageRequest;
        this.listener = listener;
        this.callerContext = callerContext;
    }
}
