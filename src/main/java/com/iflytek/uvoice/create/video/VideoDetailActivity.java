/*
 * Shows a selected video template by choosing its page from template_type: "1" uses
 * VideoTemplateFragment and "0" uses VideoTemplateDetail. Any other value, or a missing template,
 * yields no delegate. "needrequest" defaults to true, and VideoDetailLoadActivity passes false
 * after it has already fetched the detail.
 */
package com.iflytek.uvoice.create.video;

import android.content.res.Configuration;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.VideoTemplate;

/**
 * 选定视频模板查看详情
 */
public class VideoDetailActivity extends BaseTitleActivity {

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void onRightNavClick() {}

	@Override
	public ActivityViewDelegate createDelegate() {
		VideoTemplate video = (VideoTemplate) getIntent().getSerializableExtra(
				"video_template");
		Tag videoProg = (Tag) getIntent().getSerializableExtra("video_prog");
		ActivityViewDelegate delegate = null;
		if (video != null) {
			if("1".equals(video.template_type)){
				delegate = new VideoTemplateFragment(this,videoProg,video, getRootLayout(), getIntent().getBooleanExtra(
						"needrequest", true));
			}else if("0".equals(video.template_type)){
				delegate = new VideoTemplateDetail(this,videoProg,video, getRootLayout(), getIntent().getBooleanExtra(
						"needrequest", true));
			}
		}
		return delegate;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Orientation changes go to whichever page type was built, together with the title layout,
		// so the page can adjust it.
		if(delegate instanceof VideoTemplateDetail){
			((VideoTemplateDetail)delegate).onOrientationChanged(newConfig,titleLayout);
		}else if(delegate instanceof VideoTemplateFragment){
			((VideoTemplateFragment)delegate).adjustForOrientation(newConfig,titleLayout);
		}
	}

}
