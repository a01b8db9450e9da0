/*
 * Hosts a single WebView page inside an activity delegate: createView inflates the layout, builds
 * the progress bar and the WebView, then loads the normalised URL. The WebViewClient shows and
 * hides the progress bar while the chrome client feeds it the load percentage. Link clicks are
 * reloaded in place, with the previous page sent as Referer through the shared currentUrl field.
 * JavaScript bridges let page scripts finish the activity, read the login state, open the login
 * screen, and download and set a ringtone. onHide destroys the WebView.
 */
package com.iflytek.uvoice.res;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.lib.localringset.inter.LocalRingSetCallback;
import com.iflytek.lib.localringset.inter.LocalRingSetter;
import com.iflytek.uvoice.biz.NavigationJsInterface;
import com.iflytek.uvoice.create.output.WorkDownloader;
import com.iflytek.uvoice.privacy.PrivacyJsBridge;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.tencent.bugly.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class WebPage extends ActivityViewDelegate {
	public ProgressBar progressBar;
	public String url;
	public String title;
	public RelativeLayout container;
	public RelativeLayout progressContainer;
	public WebView webView;
	/**
	 * The last URL this page loaded itself. It is sent as the Referer for the next followed link
	 * and then replaced by that link.
	 */
	public String currentUrl;

	public WebPage(AnimationActivity activity, String title, String url) {
		super(activity);
		this.title = title;
		if (StringUtils2.isNotBlank(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				this.url = "http://" + url;
			} else {
				this.url = url;
			}
		}
	}

	@Override
	public void onCancel(DialogInterface di) {
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int code) {
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onHide() {
		super.onHide();
		// After this the WebView is destroyed, and only another createView call builds a new one.
		container.removeAllViews();
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.removeAllViews();
			webView.destroy();
		}
	}
	/**
	 * Holds the downloader from the latest setRing call and replaces any earlier one.
	 */
	public WorkDownloader ringOutput;


	/**
	 * Builds the WebView and adds it full-size to the given container. It then sets up focus, the
	 * back key, zoom, settings, clients, bridges and cookies, and assigns the webView field that
	 * the listeners below read.
	 */
	@SuppressLint({ "AddJavascriptInterface", "NewApi" })
	public final void initWebView(RelativeLayout container) {
		webView = new WebView(activity);
		RelativeLayout.LayoutParams webViewParam = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		container.addView(webView, webViewParam);
		webView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Taking focus on every touch lets the key listener below receive the back key.
				// Returning false leaves the touch itself to the WebView.
				webView.requestFocus();
				return false;
			}
		});

		webView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back on key-down steps back through the page history and consumes the event.
				// With no history it returns false, so the activity handles back.
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});

		webView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Sets a hidden default-scale field by reflection to screen width / 480, for
					// example 1.5 on a 720-pixel-wide screen. If WebView has no such field, the
					// fallback looks for it on the object held in its zoom-manager field. Every
					// failure is only printed.
					try {
						Field field = WebView.class
								.getDeclaredField("mDefaultScale");
						field.setAccessible(true);
						field.setFloat(webView, IflyEnvironment.getScreenWidth()
								/ 480f);
					} catch (SecurityException ex) {
						ex.printStackTrace();
					} catch (IllegalArgumentException ex) {
						ex.printStackTrace();
					} catch (IllegalAccessException ex) {
						ex.printStackTrace();
					} catch (NoSuchFieldException e) {
						e.printStackTrace();
						try {
							Field field = WebView.class
									.getDeclaredField("mZoomManager");
							field.setAccessible(true);
							Object mZoomManager = field.get(webView);
							Field internalField = field.getType()
									.getDeclaredField("mDefaultScale");
							internalField.setAccessible(true);
							internalField.setFloat(mZoomManager,
									IflyEnvironment.getScreenWidth() / 480f);

						} catch (SecurityException ex) {
							ex.printStackTrace();
						} catch (IllegalArgumentException e1) {
							e1.printStackTrace();
						} catch (IllegalAccessException e1) {
							e1.printStackTrace();
						} catch (NoSuchFieldException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});

		WebSettings settings = webView.getSettings();
		// With caching off, each load fetches from the network.
		settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus(View.FOCUS_DOWN);
		settings.setJavaScriptEnabled(true);
		webView.addJavascriptInterface(
				new WebViewBridge(activity), "ifly_account_js_bridge");
		settings.setAllowFileAccess(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		// A private app directory named database holds the WebView's database storage.
		File f = activity.getApplicationContext().getDir("database",
				Context.MODE_PRIVATE);
		settings.setDatabasePath(f.getPath());
		settings.setGeolocationEnabled(true);
		// The app identifier, formatted from a string resource, is appended to the default user
		// agent after a space.
		settings.setUserAgentString(settings.getUserAgentString()
				+ " "
				+ String.format(
				activity.getString(R.string.iflytek_webview_user_ident),
				"2.8.49"));
		settings.setUseWideViewPort(true);
		settings.setAppCacheEnabled(true);
		// On SDK 21 and above, compatibility mode lets HTTPS pages load some HTTP content.
		if (IflyEnvironment.getOsSdkVersion() >= 21) {
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}

		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				hideProgressBar();
				// Only when the activity was started with the informThirdExitOpenability extra set
				// to true, a script is appended that defines a page function of that name. The
				// function calls the peiyinge bridge, which finishes the activity.
				boolean isAgentStartByThird = activity.getIntent().getBooleanExtra(
						"informThirdExitOpenability", false);
				if (isAgentStartByThird) {
					String js = "var newscript = document.createElement(\"script\");";

					js += "newscript.text = function informThirdExitOpenability(){peiyinge.informThirdExitOpenability();};";
					js += "document.body.appendChild(newscript);";

					// evaluateJavascript exists from SDK 19; older versions run the same script
					// through a javascript: URL.
					if (IflyEnvironment.getOsSdkVersion() >= 19) {
						view.evaluateJavascript(js, null);
					} else {
						view.loadUrl("javascript:" + js);
					}
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				showProgressBar();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				hideProgressBar();
			}

			@Nullable
			@Override
			@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				LogUtil.debug("shouldInterceptRequest", request.getUrl().toString());

				// A request whose URL contains one of the three listed host fragments is answered
				// locally with a short text/html body reading nodata and is not fetched. Every
				// other request gets the default handling.
				if (request.getUrl().toString().contains("fonts.loli.net")) {
					LogUtil.debug("shouldInterceptRequest", "returnForeignData");
					WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("nodata".getBytes()));
					return response;
				} else if (request.getUrl().toString().contains("gstatic.loli.net")) {
					LogUtil.debug("shouldInterceptRequest", "returnForeignData");
					WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("nodata".getBytes()));
					return response;
				} else if (request.getUrl().toString().contains("html2canvas.hertzen.com")) {
					LogUtil.debug("shouldInterceptRequest", "returnForeignData");
					WebResourceResponse response = new WebResourceResponse("text/html", "utf-8", new ByteArrayInputStream("nodata".getBytes()));
					return response;
				}

				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view,
													String urlToOver) {
				// Because this always returns true, the WebView never navigates on its own. http
				// and https links are loaded here with the previous URL as Referer, and no Referer
				// when none is known; any other scheme is dropped.
				if (urlToOver.startsWith("http:")
						|| urlToOver.startsWith("https:")) {
					Map<String, String> extraHeaders = new HashMap<String, String>();
					if (currentUrl != null) {
						extraHeaders.put("Referer", currentUrl);
					}
					view.loadUrl(urlToOver, extraHeaders);
					// This is updated after the load call, so the header just sent carries the old
					// page and not the new one.
					currentUrl = urlToOver;
				}
				return true;
			}

		});

		// chromeClient is set by a field initialiser, so it already exists whenever this runs
		// after construction.
		webView.setWebChromeClient(chromeClient);
		// The initial scale is in percent: display width / 480 * 100, truncated. A 1080-pixel
		// width gives 225.
		int scale = (int) (DisplayInfoProvider.getDisplayInfo(activity).width / 480.0F * 100.0F);
		webView.setInitialScale(scale);
		// peiyinge is the name the injected page script calls; ToneExt and kyapp expose the other
		// bridges.
		webView.addJavascriptInterface(new ExitBridge(), "peiyinge");
		webView.addJavascriptInterface(new JsBridge(), "ToneExt");
		webView.addJavascriptInterface(new NavigationJsInterface(activity), "kyapp");

		// The privacy bridge is added only when the launching intent carries need_privacy_inject
		// set to true.
		boolean needPrivacyInject = activity.getIntent().getBooleanExtra("need_privacy_inject", false);
		if (needPrivacyInject) {
			LogUtil.debug("need_privacy_inject", "true");
			webView.addJavascriptInterface(new PrivacyJsBridge(activity), "privacy_js_bridge");
		}
		if (IflyEnvironment.getOsSdkVersion() >= 19) {
			// This static switch turns off web-contents debugging for every WebView in the
			// process.
			WebView.setWebContentsDebuggingEnabled(false);
		}
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // 开启Webview的Cookie
        try {
            // Cookies are accepted, and from SDK 21 third-party cookies for this WebView too. Any
            // failure here is only printed.
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            if (IflyEnvironment.getOsSdkVersion() >= 21) {
                cookieManager.setAcceptThirdPartyCookies(webView, true);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Takes the 0 to 100 percentage from the chrome client. progressBar must already exist, which
	 * createView ensures by calling initProgressBar before initWebView.
	 */
	public final void setProgress(int progress) {
		progressBar.setProgress(progress);
	}
	/**
	 * Exposed to pages as peiyinge; calling it closes the hosting activity.
	 */
	public class ExitBridge {
		@JavascriptInterface
		public void informThirdExitOpenability() {
			activity.finish();
		}
	}
	/**
	 * A horizontal bar, full width and 3 dp tall, whose maximum of 100 matches WebView progress
	 * percentages. progressContainer must be set before this runs.
	 */
	public final void initProgressBar() {
		progressBar = new ProgressBar(activity, null,
				android.R.attr.progressBarStyleHorizontal);
		progressBar.setMax(100);
		Drawable drawable = activity.getResources().getDrawable(
				R.drawable.progress_bar_states);
		progressBar.setProgressDrawable(drawable);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				DensityUtils.dpToPx(3f, activity));
		progressContainer.addView(progressBar, params);
	}

	public final void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	public final void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public View createView() {
		
		// Order matters here: progressContainer must be found before initProgressBar, and the bar
		// must exist before initWebView, whose clients show, hide and update it.
		View contentView = View.inflate(activity, R.layout.web_page, null);
		progressContainer = (RelativeLayout) contentView
				.findViewById(R.id.progress_container);
		initProgressBar();
		container = (RelativeLayout) contentView
				.findViewById(R.id.container_layout);
		initWebView(container);
		webView.setVisibility(View.VISIBLE);
		webView.loadUrl(url);
		// Seeds the Referer for the first link the user follows.
		currentUrl = url;
		return contentView;
	}

	@Override
	public CharSequence getTitle() {
		// A blank title falls back to the app name string.
		return StringUtils2.isBlank(title) ? activity.getResources().getString(
				R.string.app_name) : title;
	}

	public WebChromeClient chromeClient = new WebChromeClient() {

		// Requests to show a custom view are ignored, and the callback is never invoked.
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {

		}

		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			setProgress(progress);
		}

	};

	public class JsBridge {



		/**
		 * 获取app里的登录态(主要用于jsbridge)
		 */
		@JavascriptInterface
		public String getAppUserInfo() {
			try {
				String userid = UserAccountManager.getInstance().getUserId();
				String name = UserAccountManager.getInstance().getDisplayName();
				if (!TextUtils.isEmpty(userid)) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("userid", userid);
					if (!TextUtils.isEmpty(name)) {
						jsonObject.put("name", name);
					}
					return jsonObject.toJSONString();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@JavascriptInterface
		public void openAppLogin() {
			try {
				// Opens the login screen, sliding in from the bottom.
				Intent intent = new Intent(activity, LoginActivity.class);
				activity.startActivityWithAnim(intent, R.anim.slide_in_from_bottom, R.anim.alpha_push_out);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@JavascriptInterface
		public void setRing(String jsonStr) {
			Log.e("jaja",jsonStr);
			try {
				JSONObject jsonObject = JSON.parseObject(jsonStr);
				jsonObject.getString("rno");
				String name = jsonObject.getString("name");
				String url = jsonObject.getString("url");
				int type = jsonObject.getInteger("type");
				String skey = jsonObject.getString("skey");
				String format = jsonObject.getString("format");
				// A one-element array lets the callback, created in the same expression, reach the
				// downloader and read its save path.
				final WorkDownloader[] downloader = new WorkDownloader[1];
				ringOutput = downloader[0] = new WorkDownloader(activity, new WorkDownloader.SaveCallback() {
					@Override
					public void onSavedToAlbum() {
						try {
							LocalRingSetter.setRing(activity, downloader[0].getSavePath(), name, skey, format, type, new LocalRingSetCallback() {
								@Override
								public void onResult(boolean success, int type) {
									try {
										// The toasts are posted through runOnUiThread, so they run
										// on the main thread whichever thread delivers the result.
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												if (success) {
													Toast.makeText(activity, "设置成功",
															Toast.LENGTH_LONG).show();
												} else {
													Toast.makeText(activity, "设置失败，请重试",
															Toast.LENGTH_LONG).show();
												}
											}
										});
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onDownloadFailed() {
						try {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(activity, "铃声下载失败",
											Toast.LENGTH_LONG).show();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				// Starts the download; success and failure come back through the SaveCallback
				// above.
				ringOutput.startSave(name, url, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}



	}

}
