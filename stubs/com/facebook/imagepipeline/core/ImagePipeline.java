// Stand-in for Fresco's com.facebook.imagepipeline.core.ImagePipeline: fetches and decodes images
// for real. http(s) images are fetched on a worker thread (through the configured NetworkFetcher,
// else HttpURLConnection) and kept in the disk cache <cache dir>/image_cache; file://, asset://,
// res://<package>/<id> and content:// images are read at once. Decoding is by BitmapFactory, at
// the smallest power-of-two reduction that still covers the request's ResizeOptions, and decoded
// bitmaps are kept in a memory cache sized by the configured MemoryCacheParams.
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.producers.NetworkFetcher;
import com.facebook.imagepipeline.request.ImageRequest;

public class ImagePipeline {
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "fresco-fetch");
        thread.setDaemon(true);
        return thread;
    });

    private final Context context;
    private final NetworkFetcher networkFetcher;
    private final File diskCacheDir;
    private final LruCache<String, Bitmap> memoryCache;

    public ImagePipeline(ImagePipelineConfig config) {
        context = config.context;
        networkFetcher = config.networkFetcher;
        diskCacheDir = new File(context.getCacheDir(), "image_cache");
        // Only maxCacheSize bounds this cache; the entry-count and eviction-queue limits of
        // MemoryCacheParams are not applied, while Fresco's memory cache enforces those as well.
        memoryCache = new LruCache<String, Bitmap>(Math.max(1, config.memoryCacheParams.get().maxCacheSize)) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    /**
     * callerContext is ignored in this stub; Fresco passes it on to its request listeners.
     */
    public DataSource<CloseableReference<CloseableImage>> fetchDecodedImage(final ImageRequest request, Object callerContext) {
        final Source<CloseableReference<CloseableImage>> source = new Source<>();
        if (request == null) {
            source.finish(null, new IllegalArgumentException("No image request"));
            return source;
        }
        Runnable work = () -> {
            try {
                source.finish(CloseableReference.of(new CloseableImage(decode(request))), null);
            } catch (IOException | RuntimeException e) {
                source.finish(null, e);
            }
        };
        if (isNetwork(request.getSourceUri())) {
            WORKERS.execute(work);
        } else {
            // Non-http(s) images are read and decoded here on the calling thread, before
            // fetchDecodedImage returns, while Fresco reads and decodes them on its own background
            // executors.
            work.run();
        }
        return source;
    }

    public DataSource<Void> prefetchToDiskCache(final ImageRequest request, Object callerContext) {
        final Source<Void> source = new Source<>();
        WORKERS.execute(() -> {
            try {
                encoded(request.getSourceUri());
                source.finish(null, null);
            } catch (IOException | RuntimeException e) {
                source.finish(null, e);
            }
        });
        return source;
    }

    public void clearCaches() {
        memoryCache.evictAll();
        File[] files = diskCacheDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    private static boolean isNetwork(Uri uri) {
        String scheme = uri.getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    private Bitmap decode(ImageRequest request) throws IOException {
        Uri uri = request.getSourceUri();
        ResizeOptions resize = request.getResizeOptions();
        String key = uri + (resize == null ? "" : "@" + resize.width + "x" + resize.height);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            return bitmap;
        }
        byte[] data = encoded(uri);
        BitmapFactory.Options options = new BitmapFactory.Options();
        if (resize != null && resize.width > 0 && resize.height > 0) {
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(data, 0, data.length, options);
            int sample = 1;
            while (options.outWidth / (sample * 2) >= resize.width && options.outHeight / (sample * 2) >= resize.height) {
                sample *= 2;
            }
            options = new BitmapFactory.Options();
            options.inSampleSize = sample;
        }
        bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
        if (bitmap == null) {
            throw new IOException("Not a decodable image: " + uri);
        }
        memoryCache.put(key, bitmap);
        return bitmap;
    }

    private byte[] encoded(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (isNetwork(uri)) {
            File file = new File(diskCacheDir, cacheKey(uri.toString()));
            if (file.isFile()) {
                return read(new FileInputStream(file));
            }
            byte[] data = networkFetcher != null ? fetchWith(networkFetcher, uri) : fetch(uri.toString());
            diskCacheDir.mkdirs();
            File temp = new File(diskCacheDir, file.getName() + ".tmp");
            try (OutputStream out = new FileOutputStream(temp)) {
                out.write(data);
            }
            temp.renameTo(file);
            return data;
        }
        if ("res".equals(scheme)) {
            return read(context.getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment())));
        }
        if ("asset".equals(scheme)) {
            return read(context.getAssets().open(uri.getPath().substring(1)));
        }
        if (scheme == null || "file".equals(scheme)) {
            return read(new FileInputStream(uri.getPath()));
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("No content at " + uri);
        }
        return read(in);
    }

    private static byte[] fetchWith(NetworkFetcher fetcher, Uri uri) throws IOException {
        final CountDownLatch done = new CountDownLatch(1);
        final byte[][] data = new byte[1][];
        final Throwable[] failure = new Throwable[1];
        fetcher.fetch(uri, new NetworkFetcher.Callback() {
            @Override
            public void onResponse(InputStream response, int responseLength) throws IOException {
                try {
                    data[0] = read(response);
                } finally {
                    done.countDown();
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                failure[0] = throwable;
                done.countDown();
            }

            @Override
            public void onCancellation() {
                failure[0] = new IOException("Fetch cancelled: " + uri);
                done.countDown();
            }
        });
        try {
            if (!done.await(60, TimeUnit.SECONDS)) {
                throw new IOException("Fetch timed out: " + uri);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("Fetch interrupted: " + uri);
        }
        if (data[0] == null) {
            throw failure[0] instanceof IOException ? (IOException) failure[0] : new IOException(failure[0]);
        }
        return data[0];
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setInstanceFollowRedirects(true);
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                throw new IOException("HTTP " + code + " for " + url);
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[16 * 1024];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }

    private static String cacheKey(String url) {
        try {
            StringBuilder name = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(url.getBytes("UTF-8"))) {
                name.append(String.format("%02x", b));
            }
            return name.append(".cnt").toString();
        } catch (NoSuchAlgorithmException | IOException e) {
            return Integer.toHexString(url.hashCode()) + ".cnt";
        }
    }

    /** One request's result, handed to each subscriber once it is in. */
    private static final class Source<T> implements DataSource<T> {
        private final List<Object[]> subscribers = new ArrayList<>();
        private boolean finished;
        private T result;
        private Throwable failure;

        void finish(T result, Throwable failure) {
            List<Object[]> waiting;
            synchronized (this) {
                this.result = result;
                this.failure = failure;
                finished = true;
                waiting = new ArrayList<>(subscribers);
                subscribers.clear();
            }
            for (Object[] pair : waiting) {
                dispatch(pair);
            }
        }

        @Override
        public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
            Object[] pair = {subscriber, executor};
            synchronized (this) {
                if (!finished) {
                    subscribers.add(pair);
                    return;
                }
            }
            dispatch(pair);
        }

        @SuppressWarnings("unchecked")
        private void dispatch(Object[] pair) {
            final DataSubscriber<T> subscriber = (DataSubscriber<T>) pair[0];
            ((Executor) pair[1]).execute(() -> {
                if (getFailureCause() == null) {
                    subscriber.onNewResult(this);
                } else {
                    subscriber.onFailure(this);
                }
            });
        }

        @Override
        public synchronized boolean isFinished() {
            return finished;
        }

        @Override
        public synchronized T getResult() {
            return result;
        }

        @Override
        public synchronized Throwable getFailureCause() {
            return failure;
        }
    }
}
