/*
 * Callback with the title a page reports.
 */
package kit.platform.webview.core.listener;

import com.evdatix.mmp.browser.WebViewEx;

/**
 * 收到页面标题。
 */
public interface TitleListener {

    void onReceivedTitle(WebViewEx webView, String title);
}
