/*
 * Builds the about screen: app name, the version read from package info, an upgrade badge and a
 * website line, plus a link that opens the user agreement in an in-app web page. The website and
 * agreement links come from the cached app base config when it holds a non-blank value, otherwise
 * from string resources. The badge reflects the upgrade result held by the application's upgrade
 * holder. The clear button hides the badge and sets that result to null.
 */
package com.iflytek.uvoice.user.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.iflytek.common.system.PackageInfoUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ChannelChecker;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.config.App_upgradeResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.utils.UrlHelper;

/**
 * 版本信息和升级界面
 */
public class AboutPage extends ActivityViewDelegate implements View.OnClickListener {		
	private ChannelChecker cacheHelper;
	
	private TextView versionView;
	private TextView websiteView;
	private TextView upgradeBadge;	
	private TextView appNameView;

	private View clearUpgradeButton;
	private View agreementButton;
	
	public AboutPage(AnimationActivity activity) {
		super(activity);
	}
	
	@Override
	public CharSequence getTitle() {
		return "版本信息";
	}
	
	/** 显示版本信息 */
	@Override
	public View createView() {		
		View containerView = LayoutInflater.from(activity).inflate(R.layout.about, null);
		appNameView = (TextView) containerView.findViewById(R.id.tv_app_name);
		versionView = (TextView) containerView.findViewById(R.id.tv_version_name);
		clearUpgradeButton = containerView.findViewById(R.id.clear_upgrade);
		upgradeBadge = (TextView) containerView.findViewById(R.id.upgrade_badge);
		agreementButton = containerView.findViewById(R.id.agreement);
		websiteView = (TextView) containerView.findViewById(R.id.website);
		clearUpgradeButton.setOnClickListener(this);
		agreementButton.setOnClickListener(this);
		// The app name string comes from the bugly library's R class.
		appNameView.setText(com.tencent.bugly.R.string.app_name);
		
		// The version name of this package is formatted into the version_name string.
		String version = PackageInfoUtils.getVersionName(activity, activity.getPackageName());
		versionView.setText(String.format(activity.getString(R.string.version_name), version));
		
		ChannelChecker.checkUpgradeInfo();
		App_upgradeResult upgradeInfo = UVoiceApplication.getInstance().getUpgradeHolder().upgradeResult;
		if(upgradeInfo != null){
	    	// An is_need_upgrade of 1 or 2 shows the badge; any other value, or no result at all,
	    	// hides it.
	    	if(upgradeInfo.is_need_upgrade == 2 || upgradeInfo.is_need_upgrade == 1) {
	    		upgradeBadge.setVisibility(View.VISIBLE);
	    	}else {
	    		upgradeBadge.setVisibility(View.GONE);
	    	}
		}else {
			upgradeBadge.setVisibility(View.GONE);
		}
		
		// 显示官网
		AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
		// Starts from the resource default and is replaced by the configured website when that is
		// non-blank.
		String currentUrl = activity.getString(R.string.url_website);
		if(configResult != null && StringUtils2.isNotBlank(configResult.website)) {
			currentUrl = configResult.website;
		}
		websiteView.setText(String.format(activity.getString(R.string.website_label), currentUrl));
				
		return containerView;
	}

	@Override
	public void onClick(View view) {
		if(view == clearUpgradeButton) {
			// With the badge hidden and the held result cleared, the next createView also hides
			// the badge unless a new result has been stored.
			upgradeBadge.setVisibility(View.GONE);
			ChannelChecker.checkUpgradeInfo();
			UVoiceApplication.getInstance().getUpgradeHolder().upgradeResult = null;
			onUpgradeInfoCleared();
		}else if(view == agreementButton) {
			// 显示协议
			AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
			String defaultLink = activity.getString(R.string.url_agreement);
			String agreementUrl = defaultLink;
			// Uses the same fallback as the website: a blank configured agreement_url keeps the
			// resource link.
			if(configResult != null && StringUtils2.isNotBlank(configResult.agreement_url)) {
				agreementUrl = configResult.agreement_url;
			}
			Intent intent = new Intent(activity, CommonH5Activity.class);
			// Version parameters are appended to the URL before it is passed as "link_url" to the
			// web activity.
			intent.putExtra("link_url", UrlHelper.appendVersionParams(agreementUrl, activity));
			intent.putExtra("title", activity.getString(R.string.user_agreement));
			activity.startActivityWithPushAnim(intent);
		}
	}
		
	private void onUpgradeInfoCleared() {
	}

	@Override
	public void onDismissed(LoadingDialog dialog, int actionId) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if(((LoadingDialog) dialog).getRequestCode() == 0) {
			if(cacheHelper != null) {
				cacheHelper.cancel();
				// 抛出 NullPointerException
				throw null;
			}
		}
	}

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {
		
	}
		
}
