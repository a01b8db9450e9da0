/*
 * Title-bar activity whose only content is an AccountManageEntity delegate; its right navigation
 * does nothing.
 */
package com.iflytek.uvoice.user;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;

public class UserAccountEditActivity extends BaseTitleActivity{
	
	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	public ActivityViewDelegate createDelegate() {
		return new AccountManageEntity(this);
	}

	@Override
	public void onRightNavClick() {
		
	}
	
}
