/*
 * Shows a WxPayPage for the VIP price and pay order passed in the "VIPPRICE" and "payorder"
 * extras, and reports an analytics event on create. Its right navigation opens FeedbackActivity.
 */
package com.iflytek.uvoice.user;

import android.content.Intent;
import android.os.Bundle;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.user.settings.FeedbackActivity;

public class VipRechargeActivity extends BaseTitleActivity {

	public VipPrice vipPrice;
	public Pay_order_genResult payOrderResult;

	@Override
	public int getLayoutId() {
		return 2;
	}

	@Override
	public ActivityViewDelegate createDelegate() {
		// Without an order, or with an order whose payOrder is null, no delegate is produced and
		// null is returned.
		if (null != payOrderResult && null != payOrderResult.payOrder) {
			return new WxPayPage(this, vipPrice ,payOrderResult);
		} else {
			return null;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Fills vipPrice and payOrderResult before super.onCreate, so they are already set if
		// createDelegate is called during that call.
		readIntentExtras();
		super.onCreate(savedInstanceState);
		rightNavLabel.setText(R.string.phone_demand);

		DataCollector.reportEvent("A4800000", null);
	}

	@Override
	public void onRightNavClick() {
		Intent intent = new Intent(this, FeedbackActivity.class);
		startActivity(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * With a null intent both fields stay null, which makes createDelegate return null.
	 */
	public final void readIntentExtras() {
		Intent intent = getIntent();
		if (null != intent) {
			vipPrice = (VipPrice) intent.getSerializableExtra("VIPPRICE");
			payOrderResult = (Pay_order_genResult) getIntent().getSerializableExtra("payorder");
		}
	}

}
