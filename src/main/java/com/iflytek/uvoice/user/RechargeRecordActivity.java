/*
 * Title-bar activity showing a RechargeOrderPage built from this activity and the application
 * instance; its right navigation does nothing.
 */
package com.iflytek.uvoice.user;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.uvoice.UVoiceApplication;

public class RechargeRecordActivity extends BaseTitleActivity {

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public ActivityViewDelegate createDelegate() {
		return new RechargeOrderPage(this, UVoiceApplication.getInstance(), this);
	}

	@Override
	public void onRightNavClick() {
	}

}
