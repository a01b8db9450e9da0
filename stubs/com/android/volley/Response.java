// Stand-in for the Volley fork's com.android.volley.Response (success, error), with its
// listeners: ErrorListener, Listener (the result), and StreamListener, the fork's
// streaming-download callback (onStreamStart = the body is about to come, resume = it continues a
// partial file (HTTP 206); onStreamData = a chunk of it, of transferredLength bytes out of
// totalLength, answering 200 to go on; onComplete = the body has ended).
package com.android.volley;

public class Response<T> {
    public final T result;
    public final Cache.Entry cacheEntry;
    public final VolleyError error;

    private Response(T result, Cache.Entry cacheEntry, VolleyError error) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = error;
    }

    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<>(result, cacheEntry, null);
    }

    public static <T> Response<T> error(VolleyError error) {
        return new Response<>(null, null, error);
    }

    public boolean isSuccess() {
        return error == null;
    }

    public interface ErrorListener {
        void onErrorResponse(VolleyError error);
    }

    public interface Listener<T> {
        void onResponse(T response);
    }

    public interface StreamListener {
        void onStreamStart(boolean resume);

        int onStreamData(byte[] buffer, long transferredLength, long totalLength);

        void onComplete();
    }
}
