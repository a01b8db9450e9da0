/*
 * Hook for downloads a page starts, given address, user agent, disposition, MIME type and size.
 */
package kit.platform.webview.core.listener;

import com.evdatix.mmp.browser.WebViewEx;

/**
 * 接管页面发起的下载；返回 true 表示已处理。
 */
public interface DownloadInterceptor {

    boolean onDownloadStart(WebViewEx webView, String url, String userAgent, String contentDisposition,
                            String mimetype, long contentLength);
}
