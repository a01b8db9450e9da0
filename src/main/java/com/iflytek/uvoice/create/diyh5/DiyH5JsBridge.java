/*
 * Exposes two methods to the page's JavaScript and forwards each call to the DiyH5View on the UI
 * thread. Both hop through runOnUiThread because WebView runs JavascriptInterface methods off the
 * main thread, so the context must be an Activity.
 */
package com.iflytek.uvoice.create.diyh5;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.webview.WebViewJsBridge;

public class DiyH5JsBridge extends WebViewJsBridge {
    /**
     * Kept with its DiyH5View type so the photo and preview callbacks can be reached; when it is
     * null, both calls only log.
     */
    public DiyH5View listener2;

    public DiyH5JsBridge(Context context, DiyH5View listener) {
        super(context, listener);
        listener2 = listener;
    }

    @JavascriptInterface
    public void getPhotos(final String count, final String width, final String height, final String param) {
        LogUtil.debug("DiyH5JsInject", "getPhotos:" + count + " " + width + " " + height + " " + param);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener2 != null) listener2.onWebAction(count, width, height, param);
            }
        });
    }

    @JavascriptInterface
    public void previewDiyComplete(final String jsonString, final String param) {
        LogUtil.debug("DiyH5JsInject", "previewDiyComplete:" + jsonString + " " + param);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (listener2 != null) listener2.onWebEvent(jsonString, param);
            }
        });
    }
}
