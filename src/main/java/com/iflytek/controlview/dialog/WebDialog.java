/*
 * Displays a web page inside a dialog from the reward_rule_dlg layout, with a close button. The
 * constructor normalizes the URL. onCreate binds the views, builds the WebView into the container
 * and loads the URL. onStop removes and destroys the WebView, and onStart rebuilds and reloads it
 * only when it is missing, so each showing after a stop gets a fresh WebView.
 */
package com.iflytek.controlview.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.controlview.R;

import java.io.ByteArrayInputStream;

/**
 * 可直接通过webview加载url的dialog
 */
public class WebDialog extends BaseDialog implements View.OnClickListener {
	public View closeButton;
	public WebView webView;
	public String url;
	public Activity activity;
	public RelativeLayout container;

	public WebDialog(Context context, Activity activity, String url) {
		super(context);
		this.activity = activity;
		if (StringUtils2.isNotBlank(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				this.url = "http://" + url;
			} else {
				this.url = url;
			}
		}
	}

	public final void setupWebView(RelativeLayout container) {
		// Created with the activity, not the dialog's context, and sized to fill the container.
		webView = new WebView(activity);
		container.addView(webView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

		webView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false lets the WebView still handle the touch after it takes focus.
				webView.requestFocus();
				return false;
			}
		});

		WebSettings webSettings = webView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus(WebView.FOCUS_DOWN);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setDatabaseEnabled(false);
		webSettings.setGeolocationEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Nullable
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view,
															  WebResourceRequest request) {
				// 这些地址的请求直接返回空数据
				if (request.getUrl().toString().contains("fonts.loli.net") ||
						request.getUrl().toString().contains("gstatic.loli.net") ||
						request.getUrl().toString().contains("html2canvas.hertzen.com")) {
					LogUtil.debug("shouldInterceptRequest", "returnForeignData");
					// Requests whose URL contains any of the three listed host substrings get this
					// in-memory text/html body instead of a network fetch; all other requests load
					// normally.
					WebResourceResponse wr = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("nodata".getBytes()));
					return wr;
				} else {
					return super.shouldInterceptRequest(view, request);
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Links with an http or https scheme load in this same WebView. Because it returns
				// true for every URL, other schemes are neither loaded here nor handed to another
				// app.
				if (url.startsWith("http:") || url.startsWith("https:")) {
					view.loadUrl(url);
				}
				return true;
			}
		});

		// chromeClient is a field initializer, so it is already assigned when onCreate reaches
		// this call.
		webView.setWebChromeClient(chromeClient);

		// The scale is a percentage derived from screen width: a 1080-pixel-wide display gives
		// 1080 / 480 * 100 = 225.
		int size = (int) (DisplayInfoProvider.getDisplayInfo(activity).width / 480.0f * 100);
		webView.setInitialScale(size);
	}

	public WebChromeClient chromeClient = new WebChromeClient() {

		public void onShowCustomView(View view, CustomViewCallback callback) {
		}

		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
		}
	};

	public void onClick(View v) {
		if (v == closeButton) {
			dismiss();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reward_rule_dlg);

		closeButton = findViewById(R.id.iv_dlg_close);
		closeButton.setOnClickListener(this);
		container = (RelativeLayout) findViewById(R.id.rl_container);
		setupWebView(container);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
	}

	@Override
	public void onStart() {
		super.onStart();
		// On the first show, onCreate has already built the WebView, so this branch runs only on
		// later shows after onStop cleared it.
		if (webView == null && container != null) {
			setupWebView(container);
			webView.setVisibility(View.VISIBLE);
			webView.loadUrl(url);
		}
	}

	@Override
	public void onStop() {
		if (webView != null) {
			// container is non-null here because webView is only ever created into it.
			container.removeView(webView);
			webView.destroy();
			webView = null;
		}
		super.onStop();
	}

}
