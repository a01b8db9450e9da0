/*
 * Title-bar activity hosting a RechargePage, built with the "forconsumption" extra (default
 * false). Its right navigation opens the recharge record page, but a logged-out user must log in
 * first. Login is either the one-key flow through LoginLauncher with this activity as callback, or
 * a LoginActivity started for result.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.R;

public class RechargeActivity extends BaseTitleActivity implements LoginLauncher.LoginCallback {

	@Override
	public int getLayoutId() {
		return 2;
	}

	@Override
	public ActivityViewDelegate createDelegate() {
		return new RechargePage(this, getIntent().getBooleanExtra("forconsumption", false));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		rightNavLabel.setText(R.string.record_recharge);
	}

	@Override
	public void onRightNavClick() {
		// Logged-in users go straight to the record page.
		boolean isLogin = UserAccountManager.getInstance().isLoggedIn();
		if (isLogin) {
			openRecordPage();
		} else {
			// The preference is stored as the string "true" or "false", with "false" when missing.
			String loginByOneKey=(String) SharedPrefsHelper.get(this, "onekeylogin.key", "false");
			if (loginByOneKey.equals("true")) {
				LoginLauncher.startLogin(this, 6, this);
			} else {
				Intent intent = new Intent(this, LoginActivity.class);
				// Request code 4 is matched in onActivityResult. Only that code with RESULT_OK
				// opens the record page, so a cancelled login does nothing.
				startActivityForResultWithAnim(intent, 4, R.anim.translate_reightin, R.anim.activity_fade);
			}

		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (4 == requestCode && Activity.RESULT_OK == resultCode) {
			openRecordPage();
		}
	}

	public final void openRecordPage() {
		Intent intent = new Intent(this, RechargeRecordActivity.class);
		startActivityWithPushAnim(intent);
	}
}
