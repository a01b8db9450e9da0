/*
 * Shows the detail of one VideoWorks, passed under the extra key "vodeo_works_detail", in a
 * VideoWorkDetailFragment. A right-nav tap opens the fragment's action dialog with code 3.
 * Orientation changes are forwarded to the fragment.
 */
package com.iflytek.uvoice.create.video;

import android.content.res.Configuration;
import android.view.View;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.uvoice.R;

/**
 * 作品详情
 */
public class VideoWorksDetailActivity extends BaseTitleActivity {
	public VideoWorkDetailFragment detailFragment;

	@Override
	public int getLayoutId() {
		// Returns 2, unlike the sibling activities, which return 0.
		return 2;
	}

	@Override
	public void onRightNavClick() {
		if (detailFragment != null)
			detailFragment.showActionDialog(3);
	}

	@Override
	public ActivityViewDelegate createDelegate() {
		VideoWorks works = (VideoWorks) getIntent().getSerializableExtra("vodeo_works_detail");
		if (works != null) {
			detailFragment = new VideoWorkDetailFragment(this, works);
			// The label text set here is hidden again by onResume each time the activity resumes.
			rightNavLabel.setText(getString(R.string.video_create_prev));
			return detailFragment;
		} else {
			return null;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		detailFragment.onOrientationChanged(newConfig, titleLayout);
	}

	@Override
	public void onResume() {
		super.onResume();
		rightNavLabel.setVisibility(View.GONE);
	}

}
