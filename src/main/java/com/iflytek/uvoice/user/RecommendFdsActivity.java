/*
 * Title-bar activity hosting a RecommendShareViewEntity. Its right navigation label "奖励规则" (reward
 * rules) opens a WebDialog on the URL held in the recommend_help_url string resource.
 */
package com.iflytek.uvoice.user;

import android.os.Bundle;
import android.widget.RelativeLayout;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.controlview.dialog.WebDialog;
import com.iflytek.uvoice.R;

public class RecommendFdsActivity extends BaseTitleActivity{

	@Override
	public int getLayoutId() {
		return 2;
	}

	@Override
	public ActivityViewDelegate createDelegate() {
		return new RecommendShareViewEntity(this);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		rightNavLabel.setText("奖励规则");
		// Gives the title 75dp margins on both sides, converted to pixels for the device density.
		// The cast requires the title's parent to be a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)titleContent.getLayoutParams();
		params.rightMargin = DensityUtils.dpToPx(75.0F, this);
		params.leftMargin = DensityUtils.dpToPx(75.0F, this);
		titleContent.setLayoutParams(params);
	}

	@Override
	public void onRightNavClick() {
		WebDialog helpDialog = new WebDialog(this, this, getString(R.string.recommend_help_url));
		helpDialog.show();
	}
}
