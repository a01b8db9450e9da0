// Stand-in for the Volley fork's com.android.volley.Request, with the fork's members (the
// streaming-download listener setStreamListener, setHeaders, buildBody, getContentType). The body
// is getBody(), which by default is buildBody(); the content type is getBodyContentType(), by
// default getContentType(). j() is the fork's cancel (it only marks the request cancelled); it
// keeps its obfuscated name because the app's HttpRequest has a cancel() of its own that would
// override it. Sent by the RequestQueue.
package com.android.volley;

import java.util.HashMap;
import java.util.Map;

public abstract class Request<T> {
    public interface Method {
        int DEPRECATED_GET_OR_POST = -1;
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    private final int method;
    private final String url;
    private final Response.ErrorListener errorListener;
    private Object tag;
    private boolean shouldCache = true;
    private volatile boolean canceled;
    private Map<String, String> headers = new HashMap<>();
    private Response.StreamListener streamListener;

    public Request(int method, String url, Response.ErrorListener errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public Response.ErrorListener getErrorListener() {
        return errorListener;
    }

    public String getUrl() {
        return url;
    }

    public Object getTag() {
        return tag;
    }

    public Request<?> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<?> setStreamListener(Response.StreamListener listener) {
        streamListener = listener;
        return this;
    }

    public Response.StreamListener getStreamListener() {
        return streamListener;
    }

    public Request<?> setShouldCache(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public void setHeaders(Map<String, String> headers) {
        this.headers = headers != null ? headers : new HashMap<String, String>();
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public void j() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public byte[] getBody() throws AuthFailureError {
        return buildBody();
    }

    public byte[] buildBody() throws AuthFailureError {
        return null;
    }

    public String getBodyContentType() {
        return getContentType();
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public abstract Response<T> parseNetworkResponse(NetworkResponse response);

    public abstract void deliverResponse(T response);

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.onErrorResponse(error);
        }
    }
}
