/*
 * Extends a nested-scrolling WebView with double-tap suppression, fixed WebSettings, and callbacks
 * that pass page, title, progress, error, dialog, URL and download events to listeners held in a
 * WebViewConfig. The constructor measures the touch slops and then calls initWebView. initWebView
 * sets up the view, installs the inner client classes and the JsBridge, and applies the config's
 * JavaScript flag and user-agent suffix; setWebViewConfig swaps the config and applies it again.
 * Each callback reads listeners through getConfig, so the config field must be non-null before any
 * callback fires. JS prompts that carry the config's prefix become synchronous calls into the
 * bridge through callComponent.
 */
package com.evdatix.mmp.browser;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import com.iflytek.common.util.log.LogUtil;
import kit.platform.webview.core.WebViewConfig;
import kit.platform.webview.core.bridge.JsBridge;
import kit.platform.webview.core.bridge.JsComponent;
import kit.platform.webview.core.listener.DialogInterceptor;
import kit.platform.webview.core.listener.DownloadInterceptor;
import kit.platform.webview.core.listener.ErrorListener;
import kit.platform.webview.core.listener.PageListener;
import kit.platform.webview.core.listener.ProgressListener;
import kit.platform.webview.core.listener.TitleListener;
import kit.platform.webview.core.listener.UrlInterceptor;

import org.json.JSONArray;
import org.json.JSONException;

public class WebViewEx extends NestedScrollWebView
{

    /**
     * Created in initWebView; callComponent and the prompt handler route page requests through it
     * to native components.
     */
    public JsBridge bridge;

    /**
     * Read on every client callback through getConfig, so callbacks throw if this is still null
     * when they fire.
     */
    public WebViewConfig config;

    /**
     * Set in onPageStarted, so it holds the URL of the most recently started navigation, not
     * necessarily one that finished loading.
     */
    public String currentUrl;

    public ViewConfiguration viewConfig;
    /**
     * Stored squared so it can be compared with dx*dx + dy*dy without a square root.
     */
    public int doubleTapSlopSquare;  //双击手势有效区域
    public int touchSlopSquare;  //(防抖动)手势有效区域

    /**
     * Zero in both coordinates means there is no anchor, so a touch landing exactly on x=0 or y=0
     * can never start a suppressed double tap.
     */
    public long lastTouchTime  = 0; //上次手势的时间
    public int  lastTouchX     = 0; //上次手势触控坐标
    public int  lastTouchY     = 0; //上次手势触控坐标

    public WebViewEx(Context context, AttributeSet attrs)
    {
        // The slop values come from ViewConfiguration for this context and scale with screen
        // density; they must be read before initWebView, which may install listeners that rely on
        // them.
        super(context, attrs);

        this.viewConfig = ViewConfiguration.get(getContext());
        this.doubleTapSlopSquare = viewConfig.getScaledDoubleTapSlop() * viewConfig.getScaledDoubleTapSlop();
        this.touchSlopSquare    = viewConfig.getScaledTouchSlop() * viewConfig.getScaledTouchSlop();

        initWebView();
    }

    private int getOSVersionCode()
    {
        return Build.VERSION.SDK_INT;
    }

    public static WebViewConfig getConfig(WebViewEx webView)
    {
        return webView.config;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        if(event.getAction() == MotionEvent.ACTION_DOWN) {

            long currentTime = System.currentTimeMillis();

            //两次按下间隔很短且距离在双击范围内，屏蔽此手势
            if( (currentTime - lastTouchTime) <= ViewConfiguration.getJumpTapTimeout()
            &&  lastTouchX != 0 && lastTouchY != 0 ) {

                // Distances are truncated to whole pixels before squaring, which is accurate
                // enough for slop checks.
                int dx = ((int)event.getX()) - lastTouchX;
                int dy = ((int) event.getY()) - lastTouchY;
                int distance = (dx * dx) + (dy * dy);

                if (distance < doubleTapSlopSquare) {

                    // The consumed press becomes the new anchor, so a rapid third tap in the same
                    // spot is also swallowed.
                    lastTouchTime = currentTime;
                    lastTouchX = (int) event.getX();
                    lastTouchY = (int) event.getY();

                    LogUtil.debug("WebViewEx", "------------->> webview-action : handle double-tap");
                    return true;    //handle double-tap
                }
            }

            //此次记下来的TD的值是有效区域内的手势
            lastTouchX      = (int) event.getX();
            lastTouchY      = (int) event.getY();
            lastTouchTime   = currentTime;
        }
        else if(event.getAction() == MotionEvent.ACTION_MOVE) {

            // A finger that drifts past the touch slop clears the anchor, so the next press counts
            // as a fresh tap rather than a second tap.
            if(lastTouchX != 0 && lastTouchY != 0) {
                int dx = ((int)event.getX()) - lastTouchX;
                int dy = ((int) event.getY()) - lastTouchY;
                int distance = (dx * dx) + (dy * dy);

                //如果超出了防抖动区域，防抖动失效
                if (distance >= touchSlopSquare) {
                    lastTouchX = 0;
                    lastTouchY = 0;
                    LogUtil.debug("WebViewEx", "------------->> webview-action : cancel double-tap");
                }
            }
        }

        // Exceptions thrown by the WebView's touch handling are logged and the event is reported
        // as not handled, instead of crashing the app.
        try {
            return super.dispatchTouchEvent(event);

        } catch (Exception e) {
            LogUtil.debug("WebViewEx", "dispatchTouchEvent failed", e);
        }
        return false;
    }

    public ConcurrentHashMap<String, JsComponent> getComponentsMap() {
        // Delegates to the bridge without a null check, unlike callComponent, so it relies on
        // initWebView having already run.
        return bridge.getComponentsMap();
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public String callComponent(String className, String method, String data) {
        // Returns an empty string instead of throwing when no bridge exists, and the prompt
        // handler passes that string back to the page as the result.
        if(bridge == null)
            return "";
        return bridge.invoke(className, method, data);
    }

    /**
     * Installed by initWebView; downloads go first to the configured interceptor and otherwise to
     * the system.
     */
    public class DownloadHandler implements DownloadListener {

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                    String mimetype, long contentLength) {
            LogUtil.info("WebViewEx", "onDownloadStart url is " + url + " ,mimetype is " + mimetype
                    + " ,contentLength is " + contentLength);

            // Only the first registered DownloadInterceptor is asked; if it returns true it has
            // taken the download and nothing else happens.
            List<DownloadInterceptor> interceptors = getConfig(WebViewEx.this).getListeners(DownloadInterceptor.class);
            if (!interceptors.isEmpty() && interceptors.get(0).onDownloadStart(WebViewEx.this, url, userAgent,
                    contentDisposition, mimetype, contentLength)) {
                return;
            }

            // Otherwise the download URL goes to whatever app handles ACTION_VIEW for it; if no
            // app does, or the context cannot start it, the error is only logged.
            Uri uri = Uri.parse(url);
            Intent it = new Intent(Intent.ACTION_VIEW, uri);
            try {
                getContext().startActivity(it);
            } catch (Exception e) {
                LogUtil.warn("WebViewEx", "startActivity error", e);
            }
        }
    }

    /**
     * Safe to call more than once: the suffix is appended only when the current agent string does
     * not already contain it, so applying the config again does not stack copies. An empty agent
     * string leaves the agent unchanged.
     */
    public final void applyConfig(WebViewConfig config) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(config.isJavaScriptEnabled());
        String userAgent = webSettings.getUserAgentString();
        if (!TextUtils.isEmpty(userAgent) && !userAgent.contains(config.getUserAgentSuffix())) {
            webSettings.setUserAgentString(userAgent + " " + config.getUserAgentSuffix());
        }
        LogUtil.info("WebViewEx", "webview new ua is " + webSettings.getUserAgentString());

    }

    /**
     * Runs once from the constructor; the order matters because the clients and the bridge must
     * exist before applyConfig and any page load.
     */
    @SuppressLint("NewApi")
    public final void initWebView() {
        WebViewConfig.getInstance().attach(WebViewEx.this);

        WebSettings webSettings = getSettings();

        // A scale of 0 lets WebView choose its default zoom, which combines with wide viewport and
        // overview mode so pages fit the screen width.
        setInitialScale(0);
        setVerticalScrollbarOverlay(true);
        setHorizontalScrollbarOverlay(true);
        setOverScrollMode(OVER_SCROLL_NEVER);

        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        int sdk = Build.VERSION.SDK_INT;
        // Mixed-content mode exists only from API 21; compatibility mode lets some insecure
        // subresources load on secure pages.
        if (sdk >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        // Web SQL databases and geolocation permissions share one private app directory.
        String dbPath = getContext().getDir("database", Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(dbPath);
        webSettings.setGeolocationEnabled(true); // Geolocation
        webSettings.setGeolocationDatabasePath(dbPath);// Geolocation
        // App cache is capped at 8 MB here, and onReachedMaxAppCacheSize raises the quota when
        // pages ask for more.
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(true);
        String appCachePath = getContext().getDir("cache", Context.MODE_PRIVATE).getPath();
        webSettings.setAppCachePath(appCachePath);
        if(sdk >=17) {
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        webSettings.setPluginState(WebSettings.PluginState.OFF);
        // Blocks scripts in file: pages from reading content from any origin, while
        // setAllowFileAccess above still permits loading local files.
        if (getOSVersionCode() >= 16) {
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }

        setWebViewClient(new PageWebViewClient());
        setWebChromeClient(new PageChromeClient());

        // The bridge gets the view itself so native components can call back into the page.
        bridge = new JsBridge(getContext(), WebViewEx.this);
        setDownloadListener(new DownloadHandler());

        // Applies whatever config is current at construction time; setWebViewConfig later replaces
        // it and applies the new one.
        applyConfig(config);
    }

    /**
     * Replaces the listener source for all later callbacks and re-applies the JavaScript flag and
     * user-agent suffix.
     */
    public void setWebViewConfig(WebViewConfig config) {
        this.config = config;
        applyConfig(config);
    }

    /**
     * Every JsResult is either confirmed or cancelled on each path here, because the page's alert,
     * confirm or prompt call stays blocked until it is resolved.
     */
    public class PageChromeClient extends WebChromeClient {

        @Override
        public boolean onJsAlert(WebView view, String url, final String message, final JsResult result) {
            LogUtil.info("WebViewEx", "onJsAlert, url is " + url + ", message is " + message);

            //判断窗口是否有效
            boolean isWindowValid = (getWindowToken() != null && getWindowToken().isBinderAlive());
            if (!isWindowValid) {
                LogUtil.warn("WebViewEx", "onJsAlert begin, but windowToken is not valid, so return");
                result.cancel();
                return true;
            }

            Context context = getContext();
            // Showing a dialog on a finishing or destroyed Activity fails, so in both cases the
            // alert is cancelled; isDestroyed exists only from API 17.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    result.cancel();
                    return true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    result.cancel();
                    return true;
                }
            }
            List<DialogInterceptor> interceptors = getConfig(WebViewEx.this).getListeners(DialogInterceptor.class);
            // Only the first DialogInterceptor is asked; if it returns true it owns the result and
            // must resolve it.
            if (!interceptors.isEmpty() && interceptors.get(0).onJsAlert(WebViewEx.this, url, message, result)) {
                return true;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(WebViewEx.this.getContext());
            try {
                // A message that is a JSON array supplies title and body, e.g. ["Notice","Saved"]
                // gives title Notice and message Saved. Plain text such as hi fails to parse and
                // falls back to title Alert with the whole message.
                JSONArray jsonArray = new JSONArray(message);
                String title = jsonArray.getString(0);
                String content = jsonArray.getString(1);
                builder.setTitle(title).setMessage(content);
            } catch (JSONException e) {
                LogUtil.warn("WebViewEx", "onJsAlert error, so show a default dialog");
                builder.setMessage(message).setTitle("Alert");
            }
            // The dialog cannot be dismissed without a button, so exactly one of confirm or cancel
            // always reaches the page.
            builder.setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    result.confirm();
                                }
                            }).setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    }).create().show();
            return true;
        }

        /**
         * Applies the same window and Activity guards as onJsAlert, then leaves the dialog to
         * WebChromeClient's default handling.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            //判断窗口是否有效
            boolean isWindowValid = (getWindowToken() != null && getWindowToken().isBinderAlive());
            if (!isWindowValid) {
                LogUtil.warn("WebViewEx", "onJsConfirm begin, but windowToken is not valid, so return");
                result.cancel();
                return true;
            }

            Context context = getContext();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing()) {
                    result.cancel();
                    return true;
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed()) {
                    result.cancel();
                    return true;
                }
            }

            return super.onJsConfirm(view, url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            LogUtil.info("WebViewEx", "web request begin, message is " + message + ", defaultValue is " + defaultValue);
            List<DialogInterceptor> interceptors = getConfig(WebViewEx.this).getListeners(DialogInterceptor.class);
            if (!interceptors.isEmpty() && interceptors.get(0).onJsPrompt(WebViewEx.this, url, message, defaultValue, result)) {
                return true;
            }
            // Prompts without the prefix, and those not taken by an interceptor, fall through to
            // the default prompt handling.
            if (message.startsWith(getConfig(WebViewEx.this).getJsPromptPrefix())) {
                try {
                    // the JSON payload starts after the first 8 characters
                    JSONArray jsonArray = new JSONArray(message.substring(8));
                    String objName = jsonArray.getString(0);
                    String methodName = jsonArray.getString(1);
                    String js = callComponent(objName, methodName, defaultValue);
                    LogUtil.info("WebViewEx", "web request end, result is " + js);
                    result.confirm(js);
                } catch (JSONException e) {
                    // Malformed JSON still confirms the prompt, with a fixed error object, so the
                    // page never blocks waiting for an answer.
                    result.confirm("{ code: 'Error', message: 'Error' }");
                    LogUtil.error("WebViewEx", "onJsPrompt error", e);
                }
                return true;
            }
            return super.onJsPrompt(view, url, message, defaultValue, result);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            LogUtil.info("WebViewEx", "onReceivedTitle, title is " + title);

            // Every registered TitleListener is notified, in list order, before the default
            // handling runs.
            List<TitleListener> listeners = getConfig(WebViewEx.this).getListeners(TitleListener.class);
            for (TitleListener listener : listeners) {
                listener.onReceivedTitle(WebViewEx.this, title);
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            LogUtil.info("WebViewEx", "onProgressChanged, newProgress is " + newProgress + ", url is " + view.getUrl());

            // Every ProgressListener gets each progress value, from 0 to 100, as WebView reports
            // it.
            List<ProgressListener> listeners = getConfig(WebViewEx.this).getListeners(ProgressListener.class);
            for (ProgressListener listener : listeners) {
                listener.onProgressChanged(WebViewEx.this, newProgress);
            }

            super.onProgressChanged(view, newProgress);
        }

        @Override
        public void onReachedMaxAppCacheSize(long requiredStorage,
                                             long quota, WebStorage.QuotaUpdater quotaUpdater) {
            // Grants double the required size, e.g. a request for 3 MB raises the quota to 6 MB,
            // which leaves room before the next request.
            quotaUpdater.updateQuota(requiredStorage * 2);
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
            // Shows the requesting origin and lets the user allow or deny it; the third argument
            // of invoke is false, so the choice is not kept for later requests.
            new AlertDialog.Builder(WebViewEx.this.getContext())
                    .setTitle("Location")
                    .setMessage(origin)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.ok,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    callback.invoke(origin, true, false);
                                }
                            }).setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            callback.invoke(origin, false, false);
                        }
                    }).create().show();
            super.onGeolocationPermissionsShowPrompt(origin, callback);
        }

        @Override
        public void onExceededDatabaseQuota(String url, String databaseIdentifier,
                                            long quota, long estimatedDatabaseSize, long totalQuota,
                                            WebStorage.QuotaUpdater quotaUpdater) {
            // Grants double the estimated size, e.g. an estimated 2 MB database gets a 4 MB quota.
            quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
        }
    }

    public class PageWebViewClient extends WebViewClient {

        /**
         * Written in onPageStarted and read in onPageFinished to log how long a page took to load.
         */
        public long pageStartTime;

        @Override
        public void onLoadResource(WebView view, String url) {
            LogUtil.info("WebViewEx", "onLoadResource url is " + url);
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.info("WebViewEx", "onPageFinished, " + url + " load time is: " + (System.currentTimeMillis() - pageStartTime));

            super.onPageFinished(view, url);
            // Listeners run after the default handling, so they see the page already marked
            // finished.
            List<PageListener> listeners = WebViewEx.getConfig(WebViewEx.this).getListeners(PageListener.class);
            for (PageListener listener : listeners) {
                listener.onPageFinished(WebViewEx.this, url);
            }
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            LogUtil.debug("WebViewEx", "onPageCommitVisible() url = " + url);
            super.onPageCommitVisible(view, url);

            List<PageListener> listeners = WebViewEx.getConfig(WebViewEx.this).getListeners(PageListener.class);
            for (PageListener listener : listeners) {
                listener.onPageCommitVisible(WebViewEx.this, url);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // getUrl still returns the previous page here, which is why it is logged as the old
            // URL.
            LogUtil.info("WebViewEx", "onPageStarted url is " + url + " ,old url is " + getUrl());
            currentUrl = url;
            pageStartTime = System.currentTimeMillis();
            super.onPageStarted(view, url, favicon);

            List<PageListener> listeners = WebViewEx.getConfig(WebViewEx.this).getListeners(PageListener.class);
            for (PageListener listener : listeners) {
                listener.onPageStarted(WebViewEx.this, url, favicon);
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.warn("WebViewEx", "onReceivedSslError, url is " + view.getUrl());
            // Every SSL error cancels the load, and no ErrorListener hears about it.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            // stop loading
            stopLoading();
            // Loading stops before listeners are notified, so any error page they load is not
            // overtaken by the failed request.
            super.onReceivedError(view, errorCode, description, failingUrl);
            LogUtil.warn("WebViewEx", "onReceivedError, errorCode is " + errorCode + " ,description is: " + description + " ,failingUrl is " + failingUrl);

            List<ErrorListener> listeners = WebViewEx.getConfig(WebViewEx.this).getListeners(ErrorListener.class);
            for (ErrorListener listener : listeners) {
                listener.onReceivedError(WebViewEx.this, errorCode, description, failingUrl);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String uriString) {
            LogUtil.info("WebViewEx", "shouldOverrideUrlLoading url is " + uriString);
            List<UrlInterceptor> interceptors = WebViewEx.getConfig(WebViewEx.this).getListeners(UrlInterceptor.class);
            if (interceptors.isEmpty() || !interceptors.get(0).shouldOverrideUrlLoading(WebViewEx.this, uriString)) {
                if (!uriString.startsWith("http") && !uriString.startsWith("file")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uriString));
                    try {
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        LogUtil.warn("WebViewEx", "startActivity error, uriString = " + uriString, e);
                    }
                    // A URL is consumed even when no app could open it, so unsupported schemes
                    // never reach WebView's own loader.
                    return true;
                } else {
                    return false;
                }
            }
            // The first interceptor returned true, so it has already handled the navigation.
            return true;
        }
    }
}
