/*
 * Told when a page fails, with code, description and failing address.
 */
package kit.platform.webview.core.listener;

import com.evdatix.mmp.browser.WebViewEx;

/**
 * 页面加载出错。
 */
public interface ErrorListener {

    void onReceivedError(WebViewEx webView, int errorCode, String description, String failingUrl);
}
