/*
 * Single-method hook that sees in-page navigations before the page loads them.
 */
package kit.platform.webview.core.listener;

import com.evdatix.mmp.browser.WebViewEx;

/**
 * 接管页面内的跳转；返回 true 表示已处理，页面不再加载该地址。
 */
public interface UrlInterceptor {

    boolean shouldOverrideUrlLoading(WebViewEx webView, String url);
}
