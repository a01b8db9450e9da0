// Stand-in for Fresco's com.facebook.drawee.view.DraweeView: an ImageView that shows the image of
// its controller, loaded through the image pipeline (see ImagePipeline), with its hierarchy's
// placeholder until then. A local image shows at once; a network one when it has come, on the
// main thread, unless another image was set on the view meanwhile. Setting a drawable, bitmap or
// resource directly drops the controller, as in Fresco.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.Executor;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

public class DraweeView extends ImageView implements GenericDraweeHierarchy.Host {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private static final Executor MAIN_EXECUTOR = command -> {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            MAIN.post(command);
        }
    };

    private GenericDraweeHierarchy hierarchy;
    private DraweeController controller;
    /** The controller whose image is still awaited; null once it is in or replaced. */
    private PipelineDraweeController loading;
    private Bitmap shownBitmap;

    public DraweeView(Context context) {
        super(context);
        init();
    }

    public DraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // One scale type covers all content here, so the placeholder is center-cropped too, while
        // Fresco's default hierarchy crops only the image and fits the placeholder inside.
        setScaleType(ScaleType.CENTER_CROP);
        setHierarchy(new GenericDraweeHierarchyBuilder(getResources()).build());
    }

    public GenericDraweeHierarchy getHierarchy() {
        return hierarchy;
    }

    public void setHierarchy(GenericDraweeHierarchy hierarchy) {
        if (this.hierarchy != null) {
            this.hierarchy.setHost(null);
        }
        this.hierarchy = hierarchy;
        hierarchy.setHost(this);
        onHierarchyChanged();
    }

    @Override
    public void onHierarchyChanged() {
        if (shownBitmap != null) {
            super.setImageDrawable(hierarchy.wrap(shownBitmap));
        } else if (controller != null) {
            super.setImageDrawable(hierarchy.getPlaceholder());
        }
    }

    public DraweeController getController() {
        return controller;
    }

    public void setController(DraweeController controller) {
        this.controller = controller;
        shownBitmap = null;
        super.setImageDrawable(hierarchy.getPlaceholder());
        loading = controller instanceof PipelineDraweeController ? (PipelineDraweeController) controller : null;
        if (loading == null || loading.imageRequest == null) {
            loading = null;
            return;
        }
        // Fresco must be initialized before a SimpleDraweeView is made or it throws, while here
        // the pipeline is set up on first use.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(getContext());
        }
        final PipelineDraweeController current = loading;
        if (current.lowResImageRequest != null) {
            fetch(current, current.lowResImageRequest, false);
        }
        // Requests start at once, whether or not the view is attached, while Fresco's view fetches
        // only while attached to a window and cancels on detach.
        fetch(current, current.imageRequest, true);
    }

    private void fetch(final PipelineDraweeController current, final ImageRequest request, final boolean isFinal) {
        Fresco.getImagePipeline().fetchDecodedImage(request, current.callerContext).subscribe(
                new DataSubscriber<CloseableReference<CloseableImage>>() {
                    @Override
                    public void onNewResult(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        CloseableImage image = dataSource.getResult().get();
                        if (loading != current) {
                            return;
                        }
                        shownBitmap = image.getUnderlyingBitmap();
                        DraweeView.super.setImageDrawable(hierarchy.wrap(shownBitmap));
                        if (isFinal) {
                            loading = null;
                            if (current.listener != null) {
                                // The animatable is always null here, while Fresco passes the
                                // image's animation for an animated image.
                                current.listener.onFinalImageSet(current.id, image, null);
                            }
                        } else if (current.listener != null) {
                            current.listener.onIntermediateImageSet(current.id, image);
                        }
                    }

                    @Override
                    public void onFailure(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        if (loading != current || !isFinal) {
                            return;
                        }
                        loading = null;
                        Uri uri = request.getSourceUri();
                        if ("res".equals(uri.getScheme()) && shownBitmap == null) {
                            // Not a bitmap (a shape or vector drawable): show it as a drawable.
                            try {
                                DraweeView.super.setImageDrawable(getResources().getDrawable(
                                        Integer.parseInt(uri.getLastPathSegment()), null));
                            } catch (RuntimeException ignored) {
                                // No such resource: the placeholder stays.
                            }
                        }
                        if (current.listener != null) {
                            current.listener.onFailure(current.id, dataSource.getFailureCause());
                        }
                    }
                }, MAIN_EXECUTOR);
    }

    @Override
    public void setImageURI(Uri uri) {
        if (uri == null) {
            dropController();
            super.setImageDrawable(hierarchy == null ? null : hierarchy.getPlaceholder());
            return;
        }
        setController(Fresco.newDraweeControllerBuilder().setUri(uri).setOldController(controller).build());
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        dropController();
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        dropController();
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageResource(int resId) {
        dropController();
        super.setImageResource(resId);
    }

    private void dropController() {
        controller = null;
        loading = null;
        shownBitmap = null;
    }
}
