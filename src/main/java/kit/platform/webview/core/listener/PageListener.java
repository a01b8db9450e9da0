/*
 * Callbacks for three stages of a page load: started, content first visible, and finished.
 */
package kit.platform.webview.core.listener;

import android.graphics.Bitmap;

import com.evdatix.mmp.browser.WebViewEx;

/**
 * 页面开始加载、内容可见、加载完成。
 */
public interface PageListener {

    void onPageStarted(WebViewEx webView, String url, Bitmap favicon);

    void onPageCommitVisible(WebViewEx webView, String url);

    void onPageFinished(WebViewEx webView, String url);
}
