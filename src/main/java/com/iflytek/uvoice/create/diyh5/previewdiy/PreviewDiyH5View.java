/*
 * Callbacks that the preview web page drives through PreviewDiyH5JsInject: pausing and resuming
 * background music, and saving the first-page image.
 */
package com.iflytek.uvoice.create.diyh5.previewdiy;

import com.iflytek.commonbiz.webview.WebViewCallback;

public interface PreviewDiyH5View extends WebViewCallback {

    void pauseBgm(String audioURL);

    void resumeBgm(String audioURL);

    void saveFirstPageImg(String imageData, String param);
}
