/*
 * Exposes methods a web page can call from JavaScript, each of which moves its work onto the
 * hosting Activity's UI thread before acting. backToClient, contact and login forward to
 * onPageFinished3, onPageReady2 and onPageError on the DiyH5Callback. share parses a JSON string
 * into a ShareInfo and hands it to a ShareController or to a ShareLauncher. ShareController
 * reports the outcome back through onShareFailed and onShareSuccess, which show a toast. The
 * Context given to the constructor must be an Activity, because every bridge method casts it to
 * reach runOnUiThread.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.share.ShareController;
import com.iflytek.commonbiz.webview.WebViewJsBridge;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.biz.ShareInfo;
import com.iflytek.uvoice.biz.ShareLauncher;
import com.iflytek.uvoice.create.diyh5.DiyH5Callback;

public class H5ShareJsInterface extends WebViewJsBridge implements ShareController.ShareCallback {
	/**
	 * Kept alongside the superclass so the bridge methods can reach the callback; a null value
	 * makes those methods do nothing.
	 */
	public DiyH5Callback listener3;
	/**
	 * Cast to Activity by each bridge method and used for toasts and share launchers.
	 */
	public Context context2;
	
	public H5ShareJsInterface(Context context, DiyH5Callback listener) {
		super(context, listener);
		listener3 = listener;
		context2 = context;
	}

	@JavascriptInterface
	public void backToClient() {
		LogUtil.debug("RecommedH5JsInject", "backToClient:  onActivity finish");
		((Activity) context2).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener3 != null)
					listener3.onPageFinished3();
			}
		});
	}
	
	@JavascriptInterface
	public void contact() {
		LogUtil.debug("RecommedH5JsInject", "contact:");
		((Activity) context2).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener3 != null)
					listener3.onPageReady2();
			}
		});
	}
	
	@JavascriptInterface
	public void login() {
		LogUtil.debug("RecommedH5JsInject","login:  登录");
		((Activity) context2).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (listener3 != null) {
					listener3.onPageError();
				}
			}
		});
	}
	
	@JavascriptInterface
	public void share(final String jsonstring) {
		Log.e("RecommedH5JsInject","share: jsonstring = "+jsonstring);
		// Null or non-Activity contexts and blank payloads return before anything is posted to the
		// UI thread.
		if (null == context2 || !(context2 instanceof Activity) || StringUtils2.isBlank(jsonstring)) {
			return;
		}
		
		((Activity) context2).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// dest picks the branch, and inside dests 1 to 3 type 1, type 2 or anything else
				// picks the share call. Any other dest opens ShareLauncher instead.
				// Input that cannot be parsed as a JSON object is logged and ignored.
				ShareInfo shareInfo;
				try {
					// Parsing happens on the UI thread, so a malformed payload is caught here
					// rather than in the JavaScript caller.
					shareInfo = new ShareInfo(JSON.parseObject(jsonstring));
				} catch (RuntimeException e) {
					Log.e("RecommedH5JsInject", "share: cannot parse json", e);
					return;
				}
				Log.e("RecommedH5JsInject","shareInfo: "+shareInfo.title+" "+shareInfo.img+" "+shareInfo.link);
				// The image from the payload is bound once here and shared by whichever share call
				// is picked below.
				ShareController shareUtils = new ShareController(context2,shareInfo.img);
				if ("1".equals(shareInfo.dest)) {
					if ("1".equals(shareInfo.type)) {
						shareUtils.shareWeixinThumb(shareInfo.title, shareInfo.desc, shareInfo.data, shareInfo.link, H5ShareJsInterface.this);
					} else if("2".equals(shareInfo.type)) {
						shareUtils.shareWeixinText(shareInfo.title, shareInfo.desc, shareInfo.link, H5ShareJsInterface.this);
					}else{
						shareUtils.shareWeiboWithTitle(shareInfo.title, shareInfo.desc, shareInfo.link, H5ShareJsInterface.this);
					}
				}else if ("2".equals(shareInfo.dest)) {
					if ("1".equals(shareInfo.type)) {
						shareUtils.shareWeixinCircleThumb(shareInfo.title, shareInfo.desc, shareInfo.data, shareInfo.link, H5ShareJsInterface.this);
					} else if("2".equals(shareInfo.type)) {
						shareUtils.shareWeixinImageLink(shareInfo.title, shareInfo.desc, shareInfo.link, H5ShareJsInterface.this);
					}else{
						shareUtils.shareWeiboTextOnly(shareInfo.title, shareInfo.desc, shareInfo.link, H5ShareJsInterface.this);
					}
				}else if ("3".equals(shareInfo.dest)) {
					if ("1".equals(shareInfo.type)) {
						shareUtils.shareWebPageWithThumb(shareInfo.title, shareInfo.desc, shareInfo.desc, shareInfo.data, shareInfo.link, H5ShareJsInterface.this);
					} else if("2".equals(shareInfo.type)) {
						shareUtils.shareReward(shareInfo.title, shareInfo.desc, shareInfo.desc, shareInfo.data, shareInfo.link, H5ShareJsInterface.this);
					}else{
						shareUtils.shareWeiboLink(shareInfo.title, shareInfo.desc, shareInfo.desc, shareInfo.link, H5ShareJsInterface.this);
					}
				} else {
					// Any dest other than "1", "2" or "3", including a missing one, lets the user
					// choose through the launcher's own UI.
					ShareLauncher shareLaunch = new ShareLauncher(context2, shareInfo);
					shareLaunch.show();
				}
			}
		});
	}
	
	@Override
	public void onShareFailed(int shareType) {
		// Called back by ShareController because this bridge is passed as the callback to every
		// share call above; shareType is ignored.
		Toast.makeText(context2, R.string.share_failed, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onShareSuccess(int shareType) {
		Toast.makeText(context2, R.string.share_success, Toast.LENGTH_SHORT).show();
	}
	
}
