/*
 * Handles a link to a video template. It pulls the template id from the link, fetches the detail
 * and shows an empty page with a progress dialog meanwhile. On success it caches the detail, opens
 * VideoDetailActivity with "needrequest" false and finishes itself. Only the newest request is
 * tracked, and results from any other request are ignored.
 */
package com.iflytek.uvoice.create.video;

import android.content.Intent;
import android.net.Uri;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.VideoTemplateDetailRequest;
import com.iflytek.uvoice.http.result.Video_template_detailResult;
import com.iflytek.uvoice.res.EmptyPage;

/**
 * 选定视频模板（链接直接进来）查看详情时，获取详情数据
 */
public class VideoDetailLoadActivity extends BaseTitleActivity implements ResultCallback {
	public String videoId;
	public VideoTemplateDetailRequest request;

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void onRightNavClick() {}

	@Override
	public ActivityViewDelegate createDelegate() {
		Uri uri = getIntent().getData();
		if (uri != null) {
			videoId = uri.getQueryParameter("id");
			if(videoId==null){
				// 链接不是层级结构时，补成可解析查询参数的形式
				String scheme = uri.getScheme() + "://";
				Uri schemeUri = Uri.parse(scheme + "query?" + uri.toString().substring(scheme.length()));
				videoId = schemeUri.getQueryParameter("id");
			}
		}
		LogUtil.debug(LogUtil.defaultTag, "id:" + videoId);
		if (StringUtils2.isNotBlank(videoId)) {
			loadVideoDetail(videoId);
			return new EmptyPage(this);
		} else {
			return null;
		}
	}

	/**
	 * Clearing the field makes any late response fail the identity check in onResult.
	 */
	public final void cancelRequest() {
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	@Override
	public void onDialogCancelled(int dialogId) {
		// Dialog id 1 is the progress dialog shown by loadVideoDetail, so cancelling that dialog
		// abandons the request.
		if (dialogId == 1) {
			cancelRequest();
		}
	}

	public final void loadVideoDetail(String id) {
		cancelRequest();
		request = new VideoTemplateDetailRequest(this, id);
		request.start(this);
		showDialog(-1, true, 1);
	}

	@Override
	public void onResult(BaseHttpResult baseResult, int statusCode) {
		if (baseResult == null)
			return;
		// Compares by reference so that only the current request is handled.
		if (baseResult.getHttpRequest() == request) {
			handleResult(baseResult, statusCode);
		}
	}

	public final void handleResult(BaseHttpResult baseResult, int statusCode) {
		dismissDialog2();
		// Status codes 1 and 2 both toast and close the activity. Any other code is treated as a
		// parsed result.
		if (statusCode == 1) {
			showToast(R.string.unkown_error);
			finish();
		} else if (statusCode == 2) {
			showToast(R.string.login_pleasewaitsometimes);
			finish();
		} else {
			Video_template_detailResult result = (Video_template_detailResult) baseResult;
			if (result.requestSuccess()) {
				// A success without a template dismisses the dialog but keeps this activity open
				// on the empty page.
				if (result.template != null) {
					CacheForEverHelper.saveVideoDetail(result, videoId);
					Intent intent = new Intent(this, VideoDetailActivity.class);
					intent.putExtra("video_template", result.template);
					intent.putExtra("needrequest", false);
					startActivityWithPushAnim(intent);
					finish();
				}
			} else {
				showToast(result.getMessage());
				finish();
			}
		}
	}

}
