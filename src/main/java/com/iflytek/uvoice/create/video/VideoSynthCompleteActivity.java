/*
 * Shows the page for a finished synthesized video. It makes the title bar and its divider
 * transparent, then builds a VideoCreatePage from "name_"-prefixed intent extras. A template and a
 * non-blank generated path are required, and the program tag, price list and upload path and URL
 * are passed through even when null. Orientation changes are forwarded to the page with the title
 * layout.
 */
package com.iflytek.uvoice.create.video;

import android.content.Intent;
import android.content.res.Configuration;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.Video_price_listResult;

public class VideoSynthCompleteActivity extends BaseTitleActivity {
	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void onRightNavClick() {}
	
	@Override
	public ActivityViewDelegate createDelegate() {
		// Runs before the extras are checked, so the title turns transparent even when no delegate
		// is built.
		getTitleLayout().setBackgroundColor(getResources().getColor(R.color.transparent));
		lineView.setBackgroundColor(getResources().getColor(R.color.transparent));
		
		ActivityViewDelegate delegate=null;
		
		Intent intent = getIntent();
		if (intent != null) {
			Tag videoProg = (Tag) intent.getSerializableExtra("name_videoprog");
			VideoTemplate videoTemplate = (VideoTemplate)intent
					.getSerializableExtra("name_videotemplate");
			Video_price_listResult priceResult = (Video_price_listResult) intent
					.getSerializableExtra("name_video_price_result");
			String genVieoPath = intent.getStringExtra("name_genvideo_path");
			String uploadVideo = intent.getStringExtra("name_upload_video_path");
			String uploadVideoUrl = intent.getStringExtra("name_upload_video_url");
			// The price list and both upload values may be null here.
			if (videoTemplate != null && StringUtils2.isNotBlank(genVieoPath)) {
				delegate = new VideoCreatePage(this, videoProg, videoTemplate, genVieoPath, priceResult,
						uploadVideo, uploadVideoUrl);
			}
		}
		
		return delegate;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(delegate instanceof VideoCreatePage){
			((VideoCreatePage)delegate).updateOrientation(newConfig,titleLayout);
		}
	}
	
}
