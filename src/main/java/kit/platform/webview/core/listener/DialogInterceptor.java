/*
 * Hook for a page's alert and prompt dialogs, receiving the view, page address, message and the
 * WebView result object.
 */
package kit.platform.webview.core.listener;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;

import com.evdatix.mmp.browser.WebViewEx;

/**
 * 接管页面的 alert/prompt 对话框；返回 true 表示已处理。
 */
public interface DialogInterceptor {

    boolean onJsAlert(WebViewEx webView, String url, String message, JsResult result);

    boolean onJsPrompt(WebViewEx webView, String url, String message, String defaultValue, JsPromptResult result);
}
