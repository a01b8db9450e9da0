/*
 * Opens the video payment step by building a VideoPayPage from intent extras: template, price
 * list, generated video path, program tag and pre-login flag. It returns no delegate when the
 * intent, template or price list is missing.
 */
package com.iflytek.uvoice.create.video;

import android.content.Intent;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.uvoice.http.result.Video_price_listResult;

/**
 * 视频合成生成页面
 */
public class VideoCreateActivity extends BaseTitleActivity {

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void onRightNavClick() {}

	@Override
	public ActivityViewDelegate createDelegate() {
		ActivityViewDelegate delegate = null;
		Intent intent = getIntent();
		if (intent != null) {
			VideoTemplate videoTemplate = (VideoTemplate) intent
					.getSerializableExtra("videotemplate");
			String genPath = intent.getStringExtra("genvideo_path");
			Video_price_listResult priceResult = (Video_price_listResult) intent
					.getSerializableExtra("priceresult");
			// Only the template and the price list are required. genPath and the "video_prog" tag
			// may be null and are passed on as they are.
			if (videoTemplate != null && priceResult != null) {
				boolean preLogin = intent.getBooleanExtra("pre_login", false);
				delegate = new VideoPayPage(this, videoTemplate,
						(Tag) intent.getSerializableExtra("video_prog"), priceResult,
						genPath, preLogin);
			}
		}
		return delegate;
	}

}
