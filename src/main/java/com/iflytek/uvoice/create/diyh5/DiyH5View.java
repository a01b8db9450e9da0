/*
 * Declares the callbacks through which the DIY H5 page reports events and actions.
 */
package com.iflytek.uvoice.create.diyh5;

import com.iflytek.commonbiz.webview.WebViewCallback;

public interface DiyH5View extends WebViewCallback {
    void onWebEvent(String type, String parmas);
    void onWebAction(String action, String id, String data, String extra);
}
