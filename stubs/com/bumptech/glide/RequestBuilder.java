// Stand-in for Glide 4's com.bumptech.glide.RequestBuilder (load, apply, into). It loads for real:
// a Bitmap is shown as it is; a resource, a local file, an asset (file:///android_asset/...) or a
// content:// Uri is decoded with BitmapFactory at once; an http(s) URL is fetched and decoded on a
// worker thread and shown on the main thread. With a frame time set (frame), the picture is that
// frame of the video. The placeholder shows until the picture is in, and a later request for the
// same view wins over an earlier one still loading.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.BaseRequestOptions;

public class RequestBuilder<T> extends BaseRequestOptions<RequestBuilder<T>> {
    private static final String TAG = "Glide";
    /**
     * Unlike Glide, nothing is cached in memory or on disk, so every into() reads, fetches and
     * decodes its source again.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "glide-source");
        thread.setDaemon(true);
        return thread;
    });
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** The request each view is waiting for; touched on the main thread only. */
    private static final Map<ImageView, RequestBuilder<?>> PENDING = new WeakHashMap<>();

    private final Context context;
    private Object model;

    public RequestBuilder(Context context, BaseRequestOptions<?> defaults) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (defaults != null) {
            merge(defaults);
        }
    }

    public RequestBuilder<T> apply(BaseRequestOptions<?> options) {
        merge(options);
        return this;
    }

    public RequestBuilder<T> load(Object model) {
        this.model = model;
        return this;
    }

    public RequestBuilder<T> load(String url) {
        return load((Object) url);
    }

    public RequestBuilder<T> load(Integer resourceId) {
        return load((Object) resourceId);
    }

    /**
     * Glide's into() throws when not called on the main thread and decodes every source off it;
     * here nothing checks the thread, and any source other than http(s) is read and decoded on the
     * caller's thread.
     */
    public void into(final ImageView view) {
        PENDING.put(view, this);
        if (placeholderId != 0) {
            view.setImageResource(placeholderId);
        } else {
            view.setImageDrawable(null);
        }
        if (model == null) {
            PENDING.remove(view);
            return;
        }
        // Glide waits for layout when the view has no size yet; here the size is read at once, so
        // an unlaid view gives 0, a full-size decode in decode(), and 0 passed on to each
        // transformation.
        final int width = overrideWidth > 0 ? overrideWidth : view.getWidth();
        final int height = overrideWidth > 0 ? overrideHeight : view.getHeight();
        if (isRemote()) {
            WORKERS.execute(() -> {
                final Bitmap bitmap = loadQuietly(width, height);
                MAIN.post(() -> show(view, bitmap));
            });
        } else {
            show(view, loadQuietly(width, height));
        }
    }

    private void show(ImageView view, Bitmap bitmap) {
        if (PENDING.get(view) != this) {
            return;
        }
        PENDING.remove(view);
        if (bitmap != null) {
            view.setImageBitmap(bitmap);
        } else if (model instanceof Integer) {
            // Not a bitmap (a vector or shape drawable): the view inflates it itself.
            view.setImageResource((Integer) model);
        }
    }

    private boolean isRemote() {
        String scheme = model instanceof Bitmap || model instanceof Integer ? null : uri().getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private Uri uri() {
        return model instanceof Uri ? (Uri) model : Uri.parse(String.valueOf(model));
    }

    private Bitmap loadQuietly(int width, int height) {
        try {
            Bitmap bitmap = load(width, height);
            if (bitmap != null && transformations != null) {
                for (BitmapTransformation transformation : transformations) {
                    bitmap = transformation.transform(bitmap, width, height);
                }
            }
            return bitmap;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "Load failed for " + model, e);
            return null;
        }
    }

    private Bitmap load(int width, int height) throws IOException {
        if (model instanceof Bitmap) {
            return (Bitmap) model;
        }
        if (model instanceof Integer) {
            try (InputStream in = context.getResources().openRawResource((Integer) model)) {
                return decode(readAll(in), width, height);
            }
        }
        Uri uri = uri();
        String scheme = uri.getScheme();
        String path = uri.getPath();
        if (frameMicros >= 0 && (scheme == null || !"content".equals(scheme))) {
            return videoFrame(uri);
        }
        byte[] data;
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            data = fetch(uri.toString());
        } else if ((scheme == null || "file".equals(scheme)) && path != null && path.startsWith("/android_asset/")) {
            try (InputStream in = context.getAssets().open(path.substring("/android_asset/".length()))) {
                data = readAll(in);
            }
        } else if (scheme == null || "file".equals(scheme)) {
            try (InputStream in = new FileInputStream(path)) {
                data = readAll(in);
            }
        } else {
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                data = readAll(in);
            }
        }
        Bitmap bitmap = decode(data, width, height);
        if (bitmap == null && (scheme == null || "file".equals(scheme))) {
            // Not an image: a local video shows its first frame, as Glide does.
            return videoFrame(uri);
        }
        return bitmap;
    }

    private Bitmap videoFrame(Uri uri) throws IOException {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
                retriever.setDataSource(uri.toString(), new HashMap<String, String>());
            } else {
                retriever.setDataSource(uri.getPath());
            }
            return retriever.getFrameAtTime(Math.max(frameMicros, 0));
        } finally {
            retriever.release();
        }
    }

    static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                return readAll(in);
            }
        } finally {
            connection.disconnect();
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[16 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Decodes at the smallest power-of-two reduction that still covers width x height. */
    static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (width > 0 && height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }
}
