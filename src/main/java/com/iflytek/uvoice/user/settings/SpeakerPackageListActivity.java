/*
 * A title-bar activity whose content is a SpeakerPackageSelectEntity delegate; its right
 * navigation button has no action.
 */
package com.iflytek.uvoice.user.settings;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.uvoice.user.SpeakerPackageSelectEntity;

public class SpeakerPackageListActivity extends BaseTitleActivity {
	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public void onRightNavClick() {
	}

	@Override
	public ActivityViewDelegate createDelegate() {
		return new SpeakerPackageSelectEntity(this);
	}
}
