/*
 * Wraps a Volley request so that a subclass supplies only a parser and an empty-result factory,
 * while this class queues it, enforces an overall timeout and reports to one ResultCallback. The
 * callback gets code 0 for a delivered result, 1 for a Volley error or 2 for a timeout. Parsing
 * happens in parseNetworkResponse and reaches the caller through deliverResponse; errors go
 * through ResponseErrorHandler, and timeouts through TimeoutHandler on the main looper. Each path
 * clears the callback after using it, and RequestListeners see start, raw data, parse finish and
 * delivery.
 */
package com.iflytek.framework.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.iflytek.common.util.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络请求对象实体，具体请求由子类实现，如GET、POST请求
 */
public abstract class HttpRequest extends Request<BaseHttpResult> {
    /**
     * Shared by every request and created once by getRequestQueue; cancel uses it directly, so it
     * only works after some request has started.
     */
    public static RequestQueue queue;
    public volatile ResultCallback callback;
    public List<RequestListener> listeners = new ArrayList<>();

    public TimeoutHandler timeoutHandler;
    public String payload;

    public HttpRequest(int method, String url, ResultCallback callback, String payload) {
        // The error listener has to be handed to super before this object can be referenced, so it
        // gets the callback now and is linked to the request right after.
        super(method, url, new ResponseErrorHandler(callback));
        this.callback = callback;
        this.payload = payload;
        ((ResponseErrorHandler) getErrorListener()).setRequest(this);
    }

    public static RequestQueue getRequestQueue(Context context) {
        if (queue == null) {
            synchronized (GetRequest.class) {
                if (queue == null) {
                    queue = Volley.newRequestQueue(context, null, NetworkConfig.create());
                }
            }
        }
        return queue;
    }

    @Override
    public Response<BaseHttpResult> parseNetworkResponse(NetworkResponse response) {
        new ByteArrayOutputStream();
        BaseHttpResult result = null;

        // Any exception from a listener or the parser becomes an empty result rather than a Volley
        // error, so the callback still receives code 0.
        try {
            for (RequestListener listener : listeners)
                listener.onRequestData(this, response.statusCode, response.networkTimeMs);

            if (response != null) {
                /*调用具体解析器进行result解析*/
                result = getParser().parseResult(this, response.statusCode, response.networkTimeMs, response.data, response.headers);
                // A parser may return null; that null goes on to deliverResponse and reaches the
                // callback with code 0.
                if (result != null) {
                    result.setTag(getTag());
                }
            }
        } catch (Exception e) {
            // 解析出错时返回一个空结果
            result = createEmptyResult();
            e.printStackTrace();
        } finally {
            for (RequestListener listener : listeners)
                listener.onRequestFinish(this, result, response.statusCode, response.networkTimeMs);
        }

        // Always reported as success, so only network-level failures reach ResponseErrorHandler.
        return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
    }

    /*取消网络请求*/
    public void cancel() {
        // startWithTimeout tags the request with itself, so cancelAll(this) removes only this
        // request; clearing both callback references keeps any later delivery or error from
        // reaching the caller.
        queue.cancelAll(this);
        callback = null;
        ((ResponseErrorHandler) getErrorListener()).setCallback(null);
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void deliverResponse(BaseHttpResult result) {
        // 取消超时句柄
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }

        // Read once into a local so a concurrent cancel cannot null it between the check and the
        // call.
        ResultCallback callback = this.callback;
        if (result != null) {
            result.setHttpRequest(this);
        }

        if (callback != null) {
            callback.onResult(result, 0);
        }
        // Cleared after one use, so a timeout or error arriving later finds no callback.
        this.callback = null;
        ((ResponseErrorHandler) getErrorListener()).setCallback(null);

        for (RequestListener listener : listeners) {
            listener.onRequestDeliver(this, result);
        }
    }

    /*获取具体用于解析网络请求的结果解析器*/
    public abstract ResultParser<? extends BaseHttpResult> getParser();

    /*获取一个空的BASE result*/
    public abstract BaseHttpResult createEmptyResult();

    /*获取构造时传入的附加字符串*/
    public String getPayload() {
        return payload;
    }

    /*设置结束回调*/
    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    public void start(Context context) {
        // The default overall limit is 30 000 ms.
        startWithTimeout(context, 30 * 1000);
    }

    /* The screens start and stop requests under these names too; each is start or cancel. */
    public void send(Context context) {
        start(context);
    }

    public void post(Context context) {
        start(context);
    }

    public void postRequest(Context context) {
        start(context);
    }

    public void startRequest(Context context) {
        start(context);
    }

    public void execute(Context context) {
        start(context);
    }

    public void cancelRequest() {
        cancel();
    }

    public void release() {
        cancel();
    }

    /*开始执行请求，加入请求队列*/
    public void startWithTimeout(Context context, int millis) {
        Log.d("Request", "startRequest: " + getUrl());
        // Without a context nothing is queued, no listener is told and no timeout is set, so the
        // callback never fires.
        if (context == null) {
            return;
        }
        RequestQueue queue = getRequestQueue(context.getApplicationContext());
        // The request is its own tag, which cancel and each result's getTag rely on.
        setTag(this);
        for (RequestListener listener : listeners) {
            listener.onRequestStart(this);
        }

        queue.add(this);

        // 如果超时时间为负数或零，请注意，该请求即使再久也不会超时，请谨慎使用
        if (millis <= 0) {
            return;
        }

        /*这里设定接口最大超时时间(无论完成)*/
        if (timeoutHandler == null) {
            timeoutHandler = new TimeoutHandler(Looper.getMainLooper(), this);
        }
        // The handler is reused across starts, and clearing message 0 first means a new start
        // resets the timer: starting with 5000 ms and then again with 2000 ms leaves only the 2000
        // ms timeout pending.
        timeoutHandler.removeMessages(0);
        timeoutHandler.sendEmptyMessageDelayed(0, millis);
    }


    /**
     * Runs on the main looper and gives the callback an empty result with code 2, then cancels so
     * that a late network result is not reported as well.
     */
    public void handleTimeout() {
        ResultCallback callback = this.callback;
        if (callback != null) {
            BaseHttpResult result = createEmptyResult();
            result.setTag(getTag());
            result.setHttpRequest(this);

            LogUtil.error(LogUtil.defaultTag, "HTTP request received onTimeout");
            callback.onResult(result, 2);
        }
        cancel();
    }

    /**
     * 请求错误句柄，在请求结束前向调用方反馈请求错误
     */
    public static class ResponseErrorHandler implements Response.ErrorListener {
        public volatile ResultCallback callback;
        public HttpRequest request;

        public ResponseErrorHandler(ResultCallback callback) {
            this.callback = callback;
        }

        public void setCallback(ResultCallback callback) {
            this.callback = callback;
        }

        public void setRequest(HttpRequest request) {
            this.request = request;
        }

        /**
         * Logs the HTTP status when there is one, reports code 1 with an empty result built by the
         * owning request, then clears both its own callback and the request's callback.
         */
        @Override
        public void onErrorResponse(VolleyError error) {
            if (error != null
                    && error.networkResponse != null) {
                LogUtil.error(LogUtil.defaultTag, "received VolleyError=" +
                        error.networkResponse.statusCode);
            }
            ResultCallback callback = this.callback;

            if (callback != null) {
                final BaseHttpResult result = request.createEmptyResult();
                result.setTag(request.getTag());
                result.setHttpRequest(request);
                callback.onResult(result, 1);
            }

            this.callback = null;
            request.setCallback(null);
        }
    }

    public static class TimeoutHandler extends Handler {
        /**
         * Held weakly so a pending timeout message does not keep a finished request reachable; if
         * the request has been collected, the timeout does nothing.
         */
        public WeakReference<HttpRequest> requestRef;

        public TimeoutHandler(Looper looper, HttpRequest request) {
            super(looper);
            requestRef = new WeakReference<>(request);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            HttpRequest request = requestRef.get();
            if (request != null) {
                request.handleTimeout();
            }
        }
    }
}
