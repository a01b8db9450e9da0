/*
 * Host-side callbacks the JS bridge calls for base info and page readiness.
 */
package com.iflytek.commonbiz.webview;

public interface WebViewCallback {

    String getBaseInfo();

    void onPageReady();

}
