/*
 * A fragment that shows one web page and a progress bar around it. onCreate reads the page URL and
 * title from the fragment arguments. onCreateView inflates the layout, finds the progress bar and
 * container (initViews), builds the WebView through WebViewHelper (initWebView), then loads the
 * URL. The fragment registers itself as the helper's page and chrome listener, so page start,
 * progress and finish drive the progress bar. It also passes itself to the JS bridge as
 * WebViewCallback, which lets the page request base info as JSON. onPause and onResume send pause
 * and resume background-music calls into the loaded page.
 */
package com.iflytek.commonactivity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonbiz.webview.WebViewCallback;
import com.iflytek.commonbiz.webview.WebViewHelper;
import com.iflytek.commonbiz.webview.WebViewJsBridge;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.AppInfo;
import com.iflytek.domain.config.UserAccountManager;

public class WebViewFragment<T extends BasePresenter> extends BaseMvpFragment<T> implements WebViewHelper.PageEventListener, WebViewHelper.WebChromeListener, WebViewCallback {

    public WebViewHelper webViewHelper;
    public WebView webView;
    public WebViewJsBridge webClient;
    public ProgressBar progressBar;
    public RelativeLayout webviewLayout;
    public String url;
    public String title;

    /**
     * The layout must contain the web_view_pb and webview_layout ids, because initViews looks them
     * up by those ids.
     */
    public int getLayoutId2() {
        return R.layout.lib_view_fragment_webview;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Both keys are read only when arguments exist; without them url and title stay null, and
        // getPageName returns null.
        if (bundle != null) {
            url = bundle.getString("key_webview_url");
            LogUtil.error("WebViewFragment","h5地址: "+url);
            title = bundle.getString("key_webview_title");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is inflated with a null root, so layout_ attributes on the layout's root
        // element are not applied from any parent.
        View view = inflater.inflate(getLayoutId2(), null);
        initViews(view);
        // initViews must run first: initWebView adds the WebView to webviewLayout, which initViews
        // assigns.
        initWebView(webviewLayout);
        if (webView != null) {
            webView.setVisibility(View.VISIBLE);
            webView.loadUrl(url);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The WebView is detached from its container before it is hidden and destroyed.
        webviewLayout.removeAllViews();
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // pauseBackgroundMusic checks for a null webView, so this call does nothing before the
        // WebView has been created.
        pauseBackgroundMusic();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeBackgroundMusic();
    }
    /**
     * 获取jsbridge
     */
    public WebViewJsBridge getWebClient() {
        // The bridge is created once and reused. initWebView hands it to the helper through
        // setJsObject, and skips that step if a subclass override returns null.
        if (webClient == null) {
            webClient = new WebViewJsBridge(getContext(), this);
        }
        return webClient;
    }

    @Override
    public String getBaseInfo() {
        // Builds {"ci": common params, "ex": extra params}. For example, if a subclass adds "k":1
        // in getExtraParams, the result carries "ex":{"k":1}, and the "ci" block is the same for
        // every page.
        JSONObject obj = new JSONObject();
        obj.put("ci", getCommonParams());
        obj.put("ex", getExtraParams());
        return obj.toJSONString();
    }

    /**
     * Hook for subclasses; by default "ex" is an empty object.
     */
    public JSONObject getExtraParams() {
        return new JSONObject();
    }

    /**
     * Declared final so that every page sends the same "ci" keys. "os" is always the string "0",
     * and the other values are read from app-wide singletons on each call.
     */
    public final JSONObject getCommonParams() {
        JSONObject ci = new JSONObject();
        //版本
        ci.put("v", AppInfo.getInstance().appKey);
        //渠道
        ci.put("cn", AppFlags.appChannel);
        //appid
        ci.put("appId", AppFlags.productCode);
        //os
        ci.put("os", "0");
        //usid
        ci.put("usid",UserAccountManager.getInstance().getUserId());

        return ci;
    }

    public void initViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.web_view_pb);
        webviewLayout = (RelativeLayout) view.findViewById(R.id.webview_layout);
    }

    public void initWebView(RelativeLayout view) {
        webViewHelper = new WebViewHelper(getContext());
        webViewHelper.setPageListener(this);
        webViewHelper.setChromeListener(this);

        webClient = getWebClient();
        if (webClient != null) {
            webViewHelper.setJsObject(webClient);
        }

        // The created WebView fills the container in both directions (MATCH_PARENT).
        webView = webViewHelper.createWebView(false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.addView(webView, params);
    }

    public void reloadWebView() {
        if (webView != null) {
            webView.reload();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Always returns false and never consumes the back press itself.
        return false;
    }

    /**
     * 将背景音乐暂停
     */
    public void pauseBackgroundMusic() {
        if (webView != null) {
            // The call string built for pauseBgm, with an empty argument, is passed to loadUrl on
            // the current WebView.
            String url = WebViewHelper.buildJsCall("pauseBgm", "");
            LogUtil.debug(LogUtil.defaultTag, "pauseBgm: url = " + url);
            webView.loadUrl(url);
        }
    }

    /**
     * 将背景音乐恢复
     */
    public void resumeBackgroundMusic() {
        if (webView != null) {
            String url = WebViewHelper.buildJsCall("resumeBgm", "");
            LogUtil.debug(LogUtil.defaultTag, "resumeBgm: url = " + url);
            webView.loadUrl(url);
        }
    }
    
    /**
     * Left empty on purpose: the page title is ignored here, and getPageName uses the title from
     * the arguments.
     */
    @Override
    public void onReceivedTitle2 (WebView view, String title){
    }

    @Override
    public void onPageStarted2 (WebView view, String url, Bitmap favicon){
        // The bar is shown here, updated in onProgressChanged2 and hidden in onPageFinished2.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onProgressChanged2 (WebView view,int progress){
        if (progressBar != null) {
            progressBar.setProgress(progress);
        }
    }

    /**
     * Empty hook that subclasses may override.
     */
    @Override
    public void onPageReady () {
    }

    @Override
    public void onPageFinished2 (WebView view, String url){
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Load errors are not handled here; subclasses may override.
     */
    @Override
    public void onReceivedError2 (WebView view, WebResourceRequest request, WebResourceError error){

    }

    @Override
    public boolean onJsAlert2 (WebView view, String url, String message, JsResult result){
        // Returns false and does not handle the alert itself.
        return false;
    }

    @Override
    public String getPageName() {
        return title;
    }
}
