/*
 * Declares the page-lifecycle callbacks that the DIY H5 web page's host receives.
 */
package com.iflytek.uvoice.create.diyh5;

import com.iflytek.commonbiz.webview.WebViewCallback;

public interface DiyH5Callback extends WebViewCallback {

    void onPageReady2();
    void onPageError();
    void onPageFinished3();
}
