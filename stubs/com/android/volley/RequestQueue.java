// Stand-in for the Volley fork's com.android.volley.RequestQueue (add, cancelAll by tag). Each
// request is sent over HttpURLConnection on one of four worker threads: method, headers, and for
// POST/PUT/PATCH the body getBody() with content type getBodyContentType(). Any HTTP answer,
// whatever its status, goes to the request's parseNetworkResponse on the worker; the result or
// error is delivered on the main thread unless the request was cancelled meanwhile. A request
// with a streaming listener (setStreamListener) gets a successful body in chunks through it
// instead of in the response's data. A connection failure is delivered as a VolleyError without
// response.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    private static final int TIMEOUT_MS = 30000;
    private static final String[] METHODS = {"GET", "POST", "PUT", "DELETE", "HEAD", "OPTIONS", "TRACE", "PATCH"};

    private final ExecutorService workers = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-network");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<Request<?>> current = ConcurrentHashMap.newKeySet();

    /**
     * Workers run from construction in this stub; Volley's queue sends nothing until start() is
     * called.
     */
    public <T> Request<T> add(final Request<T> request) {
        current.add(request);
        workers.execute(() -> {
            try {
                perform(request);
            } finally {
                current.remove(request);
            }
        });
        return request;
    }

    /**
     * A null tag cancels every untagged request in this stub; Volley's RequestQueue rejects a null
     * tag with an IllegalArgumentException.
     */
    public void cancelAll(Object tag) {
        for (Request<?> request : current) {
            if (request.getTag() == tag) {
                request.j();
            }
        }
    }

    private <T> void perform(final Request<T> request) {
        if (request.isCanceled()) {
            return;
        }
        final Response<T> response;
        try {
            response = request.parseNetworkResponse(send(request));
        } catch (IOException | VolleyError e) {
            deliverError(request, e instanceof VolleyError ? (VolleyError) e : new VolleyError(e));
            return;
        }
        if (response == null || !response.isSuccess()) {
            deliverError(request, response == null ? new VolleyError("No response") : response.error);
            return;
        }
        main.post(() -> {
            if (!request.isCanceled()) {
                request.deliverResponse(response.result);
            }
        });
    }

    private void deliverError(final Request<?> request, final VolleyError error) {
        main.post(() -> {
            if (!request.isCanceled()) {
                request.deliverError(error);
            }
        });
    }

    private static NetworkResponse send(Request<?> request) throws IOException, VolleyError {
        long start = SystemClock.elapsedRealtime();
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            int method = request.getMethod();
            connection.setRequestMethod(method < 0 ? "GET" : METHODS[method]);
            for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (method == Request.Method.POST || method == Request.Method.PUT || method == Request.Method.PATCH
                    || method == Request.Method.DEPRECATED_GET_OR_POST) {
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", request.getBodyContentType());
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
            }
            int status = connection.getResponseCode();
            Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                if (header.getKey() != null && !header.getValue().isEmpty()) {
                    headers.put(header.getKey(), header.getValue().get(0));
                }
            }
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            byte[] data = new byte[0];
            Response.StreamListener stream = request.getStreamListener();
            if (stream != null && status / 100 == 2) {
                stream(request, stream, in, status == 206, connection.getContentLengthLong());
            } else if (in != null) {
                data = readAll(in);
            }
            return new NetworkResponse(status, data, headers, SystemClock.elapsedRealtime() - start);
        } finally {
            connection.disconnect();
        }
    }

    private static void stream(Request<?> request, Response.StreamListener listener, InputStream in, boolean resume, long total)
            throws IOException {
        listener.onStreamStart(resume);
        try (InputStream input = in) {
            byte[] buffer = new byte[16 * 1024];
            int n;
            while (!request.isCanceled() && (n = input.read(buffer)) != -1) {
                if (listener.onStreamData(buffer, n, total) != 200) {
                    break;
                }
            }
        } finally {
            listener.onComplete();
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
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
}
