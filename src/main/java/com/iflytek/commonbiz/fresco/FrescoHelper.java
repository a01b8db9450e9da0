package com.iflytek.commonbiz.fresco;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.util.Log;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.cache.DefaultBitmapMemoryCacheParamsSupplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.iflytek.common.util.UrlUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.R;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Static helpers around Fresco. init must run first, because appContext and the image pipeline are
 * only set up there.
 */
public class FrescoHelper {
    public static boolean isDebugEnabled()
    {
        // Always false, so every debug and log branch in this class is skipped.
        return false;
    }

    public static boolean isLogEnabled() {
        return isDebugEnabled();
    }

    public static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * One thread, so subscriber callbacks run one at a time in submission order and off the UI
     * thread.
     */
    public static Executor subscribeExecutor = Executors.newSingleThreadExecutor();

    public static ControllerListener<ImageInfo> loggingListener = new BaseControllerListener<ImageInfo>() {
        @Override
        public void onFinalImageSet(
                String id,
                @Nullable ImageInfo info,
                @Nullable Animatable anim) {
            if (isLogEnabled()) {
                LogUtil.info(LogUtil.defaultTag, "onFinalImageSet ImageInfo:" + (info != null) + " anim:" + (anim != null));
            }
            // Nothing further is logged without image info, since the quality details come from
            // it.
            if (info == null) {
                return;
            }
            if (isLogEnabled()) {
                QualityInfo qualityInfo = info.getQualityInfo();
                Log.d("VideoSampleAdapter", String.format("Final image received! " + "Size %d x %d " + "Quality level %d, good enough: %s, full quality: %s",
                        info.getWidth(),
                        info.getHeight(),
                        qualityInfo.getQuality(),
                        qualityInfo.isOfGoodEnoughQuality(),
                        qualityInfo.isOfFullQuality()));
            }
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
            if (isLogEnabled()) {
                LogUtil.info(LogUtil.defaultTag, "Intermediate image received:" + id);
            }
        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if (isLogEnabled()) {
                LogUtil.error(LogUtil.defaultTag, throwable.toString() + String.format("Error loading %s", id));
            }
        }
    };

    /**
     * Clears the cache of ImagePipeline.
     */
    public static void clearImageCache() {
        ImagePipeline imagePipeline = Fresco.getImagePipeline();
        imagePipeline.clearCaches();
    }

    /**
     * 获取解码后的图片，使用标准的Fresco，
     *
     * @param url Image URL
     * @param callerContext 调用方上下文
     * @return Data source to obtain the result
     */
    public static DataSource<CloseableReference<CloseableImage>> fetchDecodedImage2(
            String url,
            Object callerContext) {
        // Only http URLs are fetched; any other URL returns null, and subscribeDecodedImage then
        // does nothing.
        if (UrlUtils.isHttpUrl(url)) {
            if (isDebugEnabled()) {
                LogUtil.info(LogUtil.defaultTag, "Fresco fetchDecodedImageUrl:" + url);
            }
            return Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(url), callerContext);
        } else {
            return null;
        }
    }

    /**
     * Subscribe the specific or not specific image data
     *
     * @param url        Image URL
     * @param dataSource Data source callback
     */
    public static void subscribeDecodedImage(
            String url,
            Object callerContext,
            BaseBitmapDataSubscriber dataSource) {
        DataSource<CloseableReference<CloseableImage>> dataSourceRef = fetchDecodedImage2(url, callerContext);
        if (dataSourceRef == null) {
            return;
        }

        // Bitmap callbacks arrive on subscribeExecutor, so UI updates must be posted back to the
        // main thread.
        dataSourceRef.subscribe(dataSource, subscribeExecutor);
    }

    /**
     * 获取图片缓存的大小
     *
     * @return
     */
    public static long getImageCacheSize() {
        // Needs init to have run; measures the "image_cache" folder under the app's cache
        // directory.
        File cacheDir = appContext.getApplicationContext().getCacheDir();
        File dir = new File(cacheDir, "image_cache");
        long imageCacheSize = getDirSize(dir);
        return imageCacheSize;
    }

    /**
     * 获取目录大小
     *
     * @param dir
     * @return
     */
    public static long getDirSize(File dir) {
        // A missing path counts as 0, a plain file as its length, and a directory as the sum of
        // its children, taken recursively.
        if (!dir.exists()) {
            return 0;
        }
        if (!dir.isDirectory()) {
            return dir.length();
        }

        long result = 0;
        File[] children = dir.listFiles();
        for (File child : children) {
            result += getDirSize(child);
        }
        return result;
    }

    /**
     * Initializes the resource for fresco.
     *
     * @param context The caller context.
     */
    public static void init(Context context) {
        // The application context is kept so that the static field does not hold an Activity.
        appContext = context.getApplicationContext();
        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(context);
        builder.setBitmapMemoryCacheParamsSupplier(
                new Supplier<MemoryCacheParams>() {
                    @Override
                    public MemoryCacheParams get() {
                        // The supplier runs after init, so appContext is already set when it is
                        // called.
                        ActivityManager activityManager = (ActivityManager) getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
                        // 位图内存缓存最大不超过 32MB
                        MemoryCacheParams defaultMemoryCacheParams = new DefaultBitmapMemoryCacheParamsSupplier(activityManager).get();
                        // Only the total size is capped: a 64 MB default becomes 32 MB, and the
                        // entry counts and per-entry size stay as they were.
                        if (defaultMemoryCacheParams.maxCacheSize > 32 * ByteConstants.MB) {
                            MemoryCacheParams configParams = new MemoryCacheParams(32 * ByteConstants.MB, defaultMemoryCacheParams.maxCacheEntries, defaultMemoryCacheParams.maxEvictionQueueSize, defaultMemoryCacheParams.maxEvictionQueueEntries, defaultMemoryCacheParams.maxCacheEntrySize);
                            return configParams;
                        } else {
                            return defaultMemoryCacheParams;
                        }
                    }
                })
                .setNetworkFetcher(new RedirectFollowingNetworkFetcher())
        ;
        Fresco.initialize(context, builder.build());
    }

    /**
     * Fills the view with the picture from the local image file.
     *
     * @param draweeView The Fresco draweeView.
     * @param localPath  The path of image file which is already in sdcard.
     */
    public static void setImageFromFile(SimpleDraweeView draweeView, String localPath) {
        Uri newUri = Uri.fromFile(new File(localPath));
        // The tag keeps the last URI set on the view; when it is the same URI the view is not
        // loaded again.
        Uri oldUrl = (Uri) draweeView.getTag(R.id.ic__uri);
        if (oldUrl != null && newUri != null && newUri.toString().equals(oldUrl.toString())) {
            return;
        }
        if (isDebugEnabled()) {
            LogUtil.info(LogUtil.defaultTag, "Fresco setImageURI:" + newUri.toString());
        }
        draweeView.setImageURI(newUri);
        draweeView.setTag(R.id.ic__uri, newUri);
    }

    /**
     * Fills the view with the picture for the android resource.
     *
     * @param draweeView The Fresco draweeView.
     * @param resID      The drawable resource id.
     */
    public static void setImageResource(SimpleDraweeView draweeView, int resID) {
        if (draweeView == null) return;
        // A non-positive id clears both the image and the tag, so a later call with a valid id
        // will load.
        if (resID <= 0) {
            draweeView.setImageURI((String) null);
            draweeView.setTag(R.id.ic__uri, null);
            return;
        }

        Uri newUri = Uri.parse("res://" + getAppContext().getPackageName() + "/" + resID);
        Uri oldUrl = (Uri) draweeView.getTag(R.id.ic__uri);
        if (oldUrl != null && newUri != null && newUri.toString().equals(oldUrl.toString())) {
            return;
        }
        if (isDebugEnabled()) {
            LogUtil.info(LogUtil.defaultTag, "Fresco setImageURI:" + newUri.toString());
        }
        DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                .setUri(newUri)
                .setOldController(draweeView.getController())
                .setAutoPlayAnimations(true)  //自动播放gif动画
                .build();
        draweeView.setController(ctrl);
        draweeView.setTag(R.id.ic__uri, newUri);
    }

    /**
     * Fills the view with the thumbnail picture for the image URL.
     *
     * @param draweeView The Fresco draweeView.
     * @param url        The image URL.
     */
    public static void loadImage(DraweeView draweeView, String url) {
        loadImage(draweeView, url, null, loggingListener);
    }

    /**
     * Fills the view with the thumbnail picture for the image URL.
     *
     * @param draweeView The Fresco draweeView.
     * @param url        The image URL.
     * @param resize     The resize options for the image view.
     */
    public static void loadImage(DraweeView draweeView, String url, ResizeOptions resize) {
        loadImage(draweeView, url, resize, loggingListener);
    }

    /**
     * 显示图片
     *
     * @param draweeView
     * @param url
     * @param resize
     * @param listener
     */
    public static void loadImage(DraweeView draweeView, String url, ResizeOptions resize,
                                 ControllerListener<? super ImageInfo> listener) {
        loadImage(draweeView, url, resize, listener, null);
    }

    /**
     * Fills the view with the thumbnail picture for the image URL.
     *
     * @param draweeView The Fresco draweeView.
     * @param url        The image URL.
     * @param resize     The resize options for the image view.
     * @param listener   ControllerListener
     */
    public static void loadImage(DraweeView draweeView, String url, ResizeOptions resize,
                                 ControllerListener<? super ImageInfo> listener, Object callerContext) {
        if (UrlUtils.isSupportedUrl(url)) {
            Uri newUri = (Uri) (draweeView.getTag(R.id.ic__uri));
            // Compares the raw url string with the stored URI text, so the same address spelled
            // another way will load again.
            if (newUri != null && url.equals(newUri.toString())) {
                return;
            }

            newUri = Uri.parse(url);

            ViewGroup.LayoutParams layoutParams = draweeView.getLayoutParams();
            ImageRequestBuilder resizeBuilder = ImageRequestBuilder.newBuilderWithSource(newUri);
            if (resize != null) {
                resizeBuilder.setResizeOptions(resize);
            } else {
                if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
                    // With no resize given, the image decodes at half the laid-out size, e.g.
                    // 400x300 becomes 200x150; wrap_content and match_parent (non-positive) skip
                    // resizing.
                    resizeBuilder.setResizeOptions(new ResizeOptions(layoutParams.width / 2, layoutParams.height / 2));
                }
            }
            DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setCallerContext(callerContext)
                    .setUri(newUri)
                    .setAutoPlayAnimations(true)  //自动播放gif动画
                    .setImageRequest(resizeBuilder.build())
                    .setControllerListener(listener)
                    .build();
            draweeView.setController(ctrl);
            draweeView.setTag(R.id.ic__uri, newUri);
        } else {
            // An unsupported URL clears the image and the tag, so the next valid URL is not taken
            // for a duplicate.
            draweeView.setImageURI((Uri) null);
            draweeView.setTag(R.id.ic__uri, null);
        }
    }

    /**
     * Set the SimpleDraweeView with the given url. It will load thumbnail image first, then load the big image.
     *
     * @param draweeView   SimpleDraweeView.
     * @param lowResUrl    Thumbnail image URI string.
     * @param highResUrl   Big image URI string.
     * @see #init(Context)
     */
    public static void loadImageWithThumbnail(SimpleDraweeView draweeView, String lowResUrl, String highResUrl) {
        if (draweeView == null) return;
        if (UrlUtils.isSupportedUrl(highResUrl)) {
            DraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setLowResImageRequest(ImageRequest.fromUri(lowResUrl))
                    .setImageRequest(ImageRequest.fromUri(highResUrl))
                    .setOldController(draweeView.getController())
                    .build();
            draweeView.setController(controller);
            // Only the high-res URI is stored in the tag; this method never checks the tag and
            // always replaces the controller.
            draweeView.setTag(R.id.ic__uri, Uri.parse(highResUrl));
        } else {
            draweeView.setImageURI((String) null);
            draweeView.setTag(R.id.ic__uri, null);
        }
    }

    /**
     * Prefetch and download the image to the disk cache.
     *
     * @param url  Image URL string.
     */
    public static void prefetchImage(String url, Object callerContext) {
        // Non-http URLs are ignored, so only network images go into the disk cache.
        if (UrlUtils.isHttpUrl(url)) {
            ImageRequest imageRequest = ImageRequest.fromUri(url);
            Fresco.getImagePipeline().prefetchToDiskCache(imageRequest, callerContext);
        }
    }
}
