/*
 * Callback with a page's load progress as it changes.
 */
package kit.platform.webview.core.listener;

import com.evdatix.mmp.browser.WebViewEx;

/**
 * 页面加载进度（0-100）。
 */
public interface ProgressListener {

    void onProgressChanged(WebViewEx webView, int newProgress);
}
