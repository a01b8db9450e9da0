package kit.platform.webview.core;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evdatix.mmp.browser.WebViewEx;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * WebViewEx 的公共配置：是否启用 JavaScript、附加在 UA 后的应用标识、
 * 页面调用原生组件时 prompt 消息的前缀，以及页面事件的监听者。
 */
public class WebViewConfig {

    private static final WebViewConfig INSTANCE = new WebViewConfig();

    /** WebViewEx reads the component call's JSON right after these 8 characters. */
    private static final String JS_PROMPT_PREFIX = "jsbridge";

    private final List<Object> listeners = new CopyOnWriteArrayList<Object>();
    private String userAgentSuffix;

    public static WebViewConfig getInstance() {
        return INSTANCE;
    }

    /** The view takes this configuration; the UA suffix is made from the app's package and version. */
    public void attach(WebViewEx webView) {
        if (userAgentSuffix == null) {
            Context context = webView.getContext();
            String version = "";
            try {
                version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                // the running app always finds itself
            }
            userAgentSuffix = context.getPackageName() + "/" + (version == null ? "" : version);
        }
        webView.config = this;
    }

    public boolean isJavaScriptEnabled() {
        return true;
    }

    public String getUserAgentSuffix() {
        return userAgentSuffix == null ? "" : userAgentSuffix;
    }

    public String getJsPromptPrefix() {
        return JS_PROMPT_PREFIX;
    }

    /** Registers a listener or interceptor; getListeners hands it out by the interfaces it implements. */
    public void addListener(Object listener) {
        listeners.add(listener);
    }

    public <T> List<T> getListeners(Class<T> type) {
        List<T> found = new ArrayList<T>();
        for (Object listener : listeners) {
            if (type.isInstance(listener)) {
                found.add(type.cast(listener));
            }
        }
        return found;
    }
}
