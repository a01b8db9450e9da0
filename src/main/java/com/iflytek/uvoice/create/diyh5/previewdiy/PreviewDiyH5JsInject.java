/*
 * Exposes three methods to the page's JavaScript through the web view bridge. Each one logs the
 * call, moves to the UI thread with Activity.runOnUiThread and forwards its arguments unchanged to
 * the PreviewDiyH5View listener. Calls from JavaScript arrive off the UI thread, which is why each
 * method hops to it. The context is cast to Activity, so this bridge must be built with an
 * Activity context.
 */
package com.iflytek.uvoice.create.diyh5.previewdiy;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.webview.WebViewJsBridge;

public class PreviewDiyH5JsInject extends WebViewJsBridge {

    private PreviewDiyH5View previewListener;

    public PreviewDiyH5JsInject(Context context, PreviewDiyH5View previewListener) {
        super(context, previewListener);
        this.previewListener = previewListener;
    }

    @JavascriptInterface
    public void pauseBgm(final String audioURL) {
        LogUtil.debug("PreviewDiyH5JsInject", "pauseBgm:" + audioURL);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previewListener != null)
                    previewListener.pauseBgm(audioURL);
            }
        });
    }

    @JavascriptInterface
    public void resumeBgm(final String audioURL) {
        LogUtil.debug("PreviewDiyH5JsInject", "resumeBgm:" + audioURL);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previewListener != null)
                    previewListener.resumeBgm(audioURL);
            }
        });
    }

    /**
     * The image data and param are passed through exactly as received from the page.
     */
    @JavascriptInterface
    public void saveFirstpageImg(final String imageData, final String param) {
        LogUtil.debug("PreviewDiyH5JsInject", "pauseBgm:" + param);
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (previewListener != null)
                    previewListener.saveFirstPageImg(imageData, param);
            }
        });
    }

}
