/*
 * Builds and configures a WebView for the app's H5 pages and routes its events to optional
 * listeners. createWebView installs a WebViewClient, a key listener and a WebChromeClient that
 * forward page, back-key, alert, progress and title events to pageListener and chromeListener.
 * Those listeners are read when each event fires, so they can be set before or after creation. The
 * bridge object from setJsObject is registered by injectJsInterfaces at creation and again on
 * every page finish. Non-http(s) links go through handleCustomUrl, and buildJsCall produces
 * javascript: URLs that call the page's xfpyh5 object.
 */
package com.iflytek.commonbiz.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.iflytek.common.util.IntentUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.R;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayInputStream;

public class WebViewHelper
{
    public Context context;

    /**
     * Read at each injection, so a value set after createWebView is first registered at the next
     * onPageFinished; while null, nothing is injected.
     */
    public WebViewJsBridge jsObject;

    public WebChromeListener chromeListener;

    public PageEventListener pageListener;

    public WebViewHelper(Context context)
    {
        this.context = context;
    }

    /**
     * Wraps each argument in single quotes after escaping it, joins them with commas, and passes
     * null or empty args as an empty call; jsMethodName is appended as is. For example,
     * buildJsCall("show", "it's", null) yields javascript:xfpyh5.show('it\'s','null'), because
     * String.valueOf turns a null element into "null".
     */
    public static String buildJsCall(String jsMethodName, String... args)
    {
        StringBuilder sb = new StringBuilder();
        sb.append("javascript:xfpyh5.").append(jsMethodName);
        sb.append("(");
        if(args!=null && args.length>0)
        {
            for(int i=0; i<args.length;i++)
            {
                sb.append("'");
                sb.append(escapeJsString(String.valueOf(args[i])));
                sb.append("'");
                if(i<args.length-1)
                {
                    sb.append(",");
                }
            }
        }
        sb.append(")");
        return sb.toString();
    }

    /**
     * Escapes backslash, single quote, CR, LF and the U+2028/U+2029 separators so the text stays
     * inside one single-quoted JS literal; for example, the four characters a\'b become a\\\'b.
     */
    private static String escapeJsString(String s)
    {
        StringBuilder out = new StringBuilder();
        for (char c : s.toCharArray())
        {
            switch (c)
            {
                case '\\': out.append("\\\\"); break;
                case '\'': out.append("\\'"); break;
                case '\n': out.append("\\n"); break;
                case '\r': out.append("\\r"); break;
                case '\u2028': out.append("\\u2028"); break;
                case '\u2029': out.append("\\u2029"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * Returns null when context is null or the WebView constructor throws; useApplicationContext
     * builds the view on the application context instead of context itself.
     */
    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface", "NewApi"})
    public WebView createWebView(boolean useApplicationContext){
        if(context == null){
            return null;
        }
        WebView webView;
        try
        {
            if(useApplicationContext){
                webView = new WebView(context.getApplicationContext());
            }else{
                webView = new WebView(context);
            }
        }
        catch (Exception e)
        {
            return null;
        }

        // Alias of webView that the client callbacks below capture, so they re-inject into this
        // same view.
        WebView finalWebView = webView;
        webView.setWebViewClient(new WebViewClient()
        {
            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                LogUtil.error("WebViewHelper", "onPageFinished");
                // Registers the bridge again after every finished load, so a jsObject set after
                // creation still reaches the page.
                injectJsInterfaces(finalWebView);
                if(pageListener!=null)
                {
                    pageListener.onPageFinished2(view,url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                LogUtil.error("WebViewHelper", "onPageStarted");
                if(pageListener!=null)
                {
                    pageListener.onPageStarted2(view,url,favicon);
                }
            }

            @Override
            @SuppressLint("NewApi")
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                // The request URL is logged only on SDK 21+, and the error's description and code
                // only on SDK 23+.
                if(IflyEnvironment.getOsSdkVersion() >=21)
                {
                    LogUtil.error("WebViewHelper", "onReceivedError: url加载失败:" + request.getUrl());
                }
                if(error != null && IflyEnvironment.getOsSdkVersion() >=23)
                {
                    LogUtil.error("WebViewHelper", "onReceivedError:" + error.getDescription() + error.getErrorCode());
                }
                if(pageListener!=null)
                {
                    pageListener.onReceivedError2(view, request, error);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
            {
                LogUtil.error("WebViewHelper", "onReceivedSslError: 页面加载失败");
                // Any SSL error cancels the load, and nothing is forwarded to pageListener.
                handler.cancel();
            }

            @Override
            @Nullable
            @RequiresApi(api = 21)
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request)
            {
                // A request whose URL contains any of the three listed hosts gets a local
                // text/html body "nodata" instead of going to the network.
                if(request.getUrl().toString().contains("fonts.loli.net")
                        || request.getUrl().toString().contains("gstatic.loli.net")
                        || request.getUrl().toString().contains("html2canvas.hertzen.com")){
                    LogUtil.debug("shouldInterceptRequest", "returnForeignData");
                    WebResourceResponse response = new WebResourceResponse("text/html", "utf-8",
                            new ByteArrayInputStream("nodata".getBytes()));
                    return response;
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtil.error("WebViewHelper","shouldOverrideUrlLoading:url:"+url);
                // A true result from handleCustomUrl consumes the navigation; otherwise the
                // default decision applies.
                boolean result = handleCustomUrl(view, url);
                if(result){
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, url);
            }
        });

        webView.setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // Only the ACTION_DOWN of the back key reaches pageListener. True from
                // onBackPressed consumes it, while false or a null listener lets normal back
                // handling run.
                if(event.getAction()==KeyEvent.ACTION_DOWN)
                {
                    if(keyCode==KeyEvent.KEYCODE_BACK)
                    {
                        if(pageListener!=null)
                        {
                            boolean result = pageListener.onBackPressed();
                            if(result){
                                return true;
                            }
                        }
                    }
                }
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient(){

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                LogUtil.error("WebViewHelper", "onJsAlert : " + message);

                // When the listener reports that it handled the alert, the result is confirmed
                // here and true is returned, so the default dialog is skipped and the page's alert
                // call returns.
                if(chromeListener!=null && chromeListener.onJsAlert2(view, url, message, result))
                {
                    result.confirm();
                    return true;
                }

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                LogUtil.error("WebViewHelper", "onProgressChanged");
                if(chromeListener!=null)
                {
                    chromeListener.onProgressChanged2(view,newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title)
            {
                super.onReceivedTitle(view, title);
                LogUtil.error("WebViewHelper", "onReceivedTitle");
                if(chromeListener!=null)
                {
                    chromeListener.onReceivedTitle2(view,title);
                }
            }
        });

        webView.requestFocus(View.FOCUS_DOWN);
        WebSettings ws = webView.getSettings();
        ws.setDatabaseEnabled(true);
        // Every load bypasses the HTTP cache, while DOM storage, databases, file and content
        // access, and autoplay without a gesture are enabled.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setGeolocationEnabled(true);
        ws.setAllowContentAccess(true);
        ws.setBlockNetworkLoads(false);
        ws.setBlockNetworkImage(false);
        ws.setDomStorageEnabled(true);//   localstorage 功能
        ws.setAllowFileAccess(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setMediaPlaybackRequiresUserGesture(false);
        //适应屏幕
        ws.setUseWideViewPort(true);
        //缓存
        ws.setAppCacheEnabled(true);
        // App cache files go to the private appcache directory (mode 0 is MODE_PRIVATE).
        String appCachePath = context.getApplicationContext().getDir("appcache", 0).getPath();
        ws.setAppCachePath(appCachePath);
        //图片
        if (IflyEnvironment.getOsSdkVersion() >= Build.VERSION_CODES.LOLLIPOP)
        {
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // Appends the webview_ua string, formatted with AppInfo's appKey, to the default user
        // agent after a space.
        String uInfo = String.format(context.getString(R.string.webview_ua),
            AppInfo.getInstance().appKey);
        ws.setUserAgentString(ws.getUserAgentString() + " " + uInfo);
        ws.setJavaScriptEnabled(true);
        // First registration of the bridge, which takes place only if setJsObject was called
        // before createWebView.
        injectJsInterfaces(finalWebView);

        // Remote debugging follows AppInfo.debugMode; this static switch applies to every WebView
        // in the process.
        WebView.setWebContentsDebuggingEnabled(AppInfo.getInstance().debugMode);

        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        try
        {
            // Cookie setup failures are printed and ignored, so the view is still returned;
            // third-party cookies are accepted for this view on SDK 21+.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (IflyEnvironment.getOsSdkVersion() >= 21)
                cookieManager.setAcceptThirdPartyCookies(webView, true);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return webView;
    }

    /**
     * Registers the same jsObject under both alias names, so page scripts can reach it through
     * either one; with a null jsObject nothing is added.
     */
    public final void injectJsInterfaces(WebView webView){
        if(jsObject!=null){
            webView.addJavascriptInterface(jsObject, WebViewJsBridge.INJECT_OBJECT_ALIAS);
            webView.addJavascriptInterface(jsObject, WebViewJsBridge.INJECT_OBJECT_ALIAS2);
        }
    }

    public void setJsObject(WebViewJsBridge jsObject)
    {
        this.jsObject = jsObject;
    }

    public void setChromeListener(WebChromeListener chromeListener)
    {
        this.chromeListener = chromeListener;
    }

    public void setPageListener(PageEventListener pageListener)
    {
        this.pageListener = pageListener;
    }
    
    /**
     * Page events forwarded from the WebViewClient; onBackPressed returns true to consume the back
     * key.
     */
    public interface PageEventListener
    {

        boolean onBackPressed();

        void onPageFinished2(WebView view, String url);

        void onReceivedError2(WebView view, WebResourceRequest request, WebResourceError error);

        void onPageStarted2(WebView view, String url, Bitmap favicon);
    }
    
    /**
     * Chrome events forwarded from the WebChromeClient; onJsAlert2 returns true when it has
     * handled the alert.
     */
    public interface WebChromeListener
    {
        boolean onJsAlert2(WebView view, String url, String message, JsResult result);

        void onProgressChanged2(WebView view, int newProgress);

        void onReceivedTitle2(WebView view, String title);
    }

    /**
     * Sends a URL that is non-blank and not http(s), such as tel: or a custom scheme, through an
     * ACTION_VIEW intent. It returns true only when the navigation is consumed; http(s) and blank
     * URLs return false.
     */
    public boolean handleCustomUrl(WebView webView, String url){
        LogUtil.debug("shouldOverrideUrlLoading", url);
        if (StringUtils2.isNotBlank(url) &&
                !url.startsWith("http://") && !url.startsWith("https://")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            // Starts the activity only when IntentUtils reports an exported handler; if starting
            // it throws, false lets the WebView fall back to its default handling.
            if(IntentUtils.isActivityExported(context, intent)){
                try {
                    context.startActivity(intent);
                    return true;
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }else if(url.startsWith("weixin://")){
                IWXAPI  mWxApi = WXAPIFactory.createWXAPI(context,context.getString(R.string.share_WEIXIN_APP_ID),true);
                boolean isInstalled = mWxApi.isWXAppInstalled();
                if(!isInstalled){
                    Toast.makeText(context, "未安装微信", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            return false;
        }
        return false;
    }
}
