// Stand-in for the Volley fork's com.android.volley.Request, with the fork's members under their
// obfuscated names (x = getErrorListener, Q = getUrl, N = getTag, e0 = setTag, a0 = the
// streaming-download listener, d0 = setShouldCache, X = setHeaders, j = cancel, t = getBody,
// u = getBodyContentType, V = parseNetworkResponse, m = deliverResponse) and the real ones the
// code calls (setHeaders, buildBody, getContentType, deliverResponse). The body is t(), which
// by default is buildBody(); the content type is u(), by default getContentType(); the queue
// delivers through deliverResponse, which hands on to m. Sent by the queue k.b.a.h.
package com.android.volley;

import java.util.HashMap;
import java.util.Map;

import k.b.a.g;
import k.b.a.i_2;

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
    private final i_2.a errorListener;
    private Object tag;
    private boolean shouldCache = true;
    private volatile boolean canceled;
    private Map<String, String> headers = new HashMap<>();
    private i_2.c streamListener;

    public Request(int method, String url, i_2.a errorListener) {
        this.method = method;
        this.url = url;
        this.errorListener = errorListener;
    }

    public int getMethod() {
        return method;
    }

    public i_2.a x() {
        return errorListener;
    }

    public String Q() {
        return url;
    }

    public Object N() {
        return tag;
    }

    public Request<?> e0(Object tag) {
        this.tag = tag;
        return this;
    }

    public Request<?> a0(i_2.c listener) {
        streamListener = listener;
        return this;
    }

    public i_2.c getStreamListener() {
        return streamListener;
    }

    public Request<?> d0(boolean shouldCache) {
        this.shouldCache = shouldCache;
        return this;
    }

    public void X(Map<String, String> headers) {
        setHeaders(headers);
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

    public byte[] t() throws AuthFailureError {
        return buildBody();
    }

    public byte[] buildBody() throws AuthFailureError {
        return null;
    }

    public String u() {
        return getContentType();
    }

    public String getContentType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    public abstract i_2<T> V(g response);

    public abstract void m(T response);

    public void deliverResponse(T response) {
        m(response);
    }

    public void deliverError(VolleyError error) {
        if (errorListener != null) {
            errorListener.d(error);
        }
    }
}
