/*
 * Shows a dialog where the user picks how to pay for a generated order: coin balance (payType
 * "1"), Alipay ("2") or WeChat ("3"). The chosen type goes to a PayDialogListener when the confirm
 * text is tapped. payType is the shared state. Each option click sets it, then updatePayIcons and
 * updateConfirmText redraw from it. onCreate must bind every view before resetPayState,
 * updatePayIcons and updateConfirmText run, because those methods touch the views and read
 * payType. Recharge is started on the host Activity with request code 0, so the dialog refreshes
 * only when the host passes the result to handleActivityResult.
 */
package com.iflytek.uvoice.create.video;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ThrottledClickListener;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.pay.PayOrderPlatformFragment;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.user.PayDialog;
import com.iflytek.uvoice.user.RechargeActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付类型选择弹窗
 */
public class PayTypeDialog extends BaseDialog implements OnClickListener {
	/**
	 * Selected payment type as a string code. It stays null until resetPayState runs in onCreate,
	 * and updateConfirmText calls payType.equals whenever payOrder is non-null.
	 */
	public String payType;
	/**
	 * Must be an Activity, because gotoRecharge casts it to start RechargeActivity for a result.
	 */
	public Context context;
	public PayDialog.PayDialogListener callback;
	public Pay_order_genResult payOrder;
	public View rechargeButton, alipayOption, wxOption, rechargeLayout,shengbiOption;
	public ImageView closeButton, alipayIcon, wxIcon ,shengbiIcon;
	public TextView confirmText, shengbiDiscountText, wxDiscountText, alipayDiscountText;

	public PayTypeDialog(Context context, Pay_order_genResult payOrder,
			PayDialog.PayDialogListener callback) {
		super(context);
		this.context = context;
		this.payOrder = payOrder;
		this.callback = callback;
	}

	/**
	 * 判断声币是否不足
	 * 
	 * @return
	 */
	public final boolean isShengbiInsufficient() {
		// Reports a shortfall only when the order, its coin discount and the user info all exist
		// and the balance is below the parsed pay_amount. Any missing piece counts as enough.
		// Example: coins 50 with pay_amount "80" gives true, and coins 80 with pay_amount "80"
		// gives false.
		if (payOrder != null && payOrder.getShengbiDiscount() != null
				&& UserAccountManager.getInstance().userInfo != null
				&& UserAccountManager.getInstance().userInfo.coins < NumberUtils.parseNumber(payOrder
						.getShengbiDiscount().pay_amount)) {
			return true;
		}
		return false;
	}

	/**
	 * 处理充值页面回调
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 0 matches gotoRecharge. After a successful recharge the selection returns
		// to coins, the recharge row is re-evaluated against the new balance, and the coin
		// discount text can now appear.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
			resetPayState();
			updatePayIcons();
			updateConfirmText();
			showDiscounts();
		}
	}

	/**
	 * 去充值
	 */
	public final void gotoRecharge() {
		Intent intent = new Intent(context, RechargeActivity.class);
		intent.putExtra("forconsumption", true);
		((Activity) context).startActivityForResult(intent, 0);
		// Records the recharge launch as an analytics event whose "from" value is "2".
		Map<String, String> datas = new HashMap<String, String>();
		datas.put("from", "2");
		DataCollector.reportEvent("A4500000", datas);
	}

	/**
	 * 显示各支付的折扣信息
	 */
	public final void showDiscounts() {
		// Only ever makes discount texts visible and never hides them, so a text shown once stays
		// shown. The coin text is held back while the balance is short.
		if (payOrder != null) {
			// 声币折扣
			if (payOrder.getShengbiDiscount() != null && !isShengbiInsufficient()
					&& StringUtils2.isNotBlank(payOrder.getShengbiDiscount().desc_info)) {
				shengbiDiscountText.setVisibility(View.VISIBLE);
				shengbiDiscountText.setText(payOrder.getShengbiDiscount().desc_info);
			}
			// 微信折扣
			if (payOrder.getWxDiscount() != null
					&& StringUtils2.isNotBlank(payOrder.getWxDiscount().desc_info)) {
				wxDiscountText.setVisibility(View.VISIBLE);
				wxDiscountText.setText(payOrder.getWxDiscount().desc_info);
			}
			// 支付宝折扣
			if (payOrder.getAlipayDiscount() != null
					&& StringUtils2.isNotBlank(payOrder.getAlipayDiscount().desc_info)) {
				alipayDiscountText.setVisibility(View.VISIBLE);
				alipayDiscountText.setText(payOrder.getAlipayDiscount().desc_info);
			}
		}
	}

	/**
	 * 重置支付方式
	 */
	public void resetPayState() {
		// Always selects coins, even when the balance is short. In that case the recharge row is
		// shown, and the confirm handler refuses coin payment until the balance suffices.
		payType = "1";
		shengbiIcon.setVisibility(View.VISIBLE);
		if (isShengbiInsufficient()) {
			rechargeButton.setVisibility(View.VISIBLE);
			rechargeLayout.setVisibility(View.VISIBLE);
		} else {
			rechargeButton.setVisibility(View.GONE);
			rechargeLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 更新确认文字
	 */
	public void updateConfirmText() {
		String confirmStr;
		if (payOrder != null) {
			// Builds the label from the selected method's pay_amount. For example, coins with "80"
			// gives "确认支付80声币" and WeChat with "9.9" gives "确认支付9.9元". A missing discount, a blank
			// amount or an unknown type falls back to the bare label.
			if (payType.equals("1")) {
				if(payOrder.getShengbiDiscount() != null 
						&& StringUtils2.isNotBlank(payOrder.getShengbiDiscount().getPay_amount())){
					confirmStr = String.format("确认支付%s声币", payOrder.getShengbiDiscount().getPay_amount());
				}else{
					confirmStr = "确认支付";
				}
			} else if (payType.equals("3")) {
				if(payOrder.getWxDiscount() != null 
						&& StringUtils2.isNotBlank(payOrder.getWxDiscount().getPay_amount())){
					confirmStr = String.format("确认支付%s元", payOrder.getWxDiscount().getPay_amount());
				}else{
					confirmStr = "确认支付";
				}
			} else if (payType.equals("2")) {
				if(payOrder.getAlipayDiscount() != null 
						&& StringUtils2.isNotBlank(payOrder.getAlipayDiscount().getPay_amount())){
					confirmStr = String.format("确认支付%s元", payOrder.getAlipayDiscount().getPay_amount());
				}else{
					confirmStr = "确认支付";
				}
			} else {
				confirmStr = "确认支付";
			}
		} else {
			confirmStr = "确认支付";
		}
		confirmText.setText(confirmStr);

	}

	/**
	 * 更新支付方式图标
	 */
	public final void updatePayIcons() {
		// An unrecognised payType leaves all three icons as they were.
		if ("2".equals(payType)) {//支付宝
			
			alipayIcon.setImageResource(R.drawable.ico_select_orange);
			wxIcon.setImageResource(R.drawable.ico_select_gray);
			shengbiIcon.setImageResource(R.drawable.ico_select_gray);
			
		} else if ("3".equals(payType)) {//微信
			
			alipayIcon.setImageResource(R.drawable.ico_select_gray);
			wxIcon.setImageResource(R.drawable.ico_select_orange);
			shengbiIcon.setImageResource(R.drawable.ico_select_gray);
			
		}else if ("1".equals(payType)) {//声币
			
			alipayIcon.setImageResource(R.drawable.ico_select_gray);
			wxIcon.setImageResource(R.drawable.ico_select_gray);
			shengbiIcon.setImageResource(R.drawable.ico_select_orange);
			
		}
	}

	@Override
	public void onClick(View v) {
		if (v == alipayOption) {//支付宝
			
			payType = "2";
			updatePayIcons();
			updateConfirmText();
			
		} else if (v == wxOption) {//微信支付
			
			payType = "3";
			updatePayIcons();
			updateConfirmText();
			
		} else if (v == shengbiOption) {//声币
			
			// 声币不足时去充值
			if (isShengbiInsufficient()) {
				// Leaves payType unchanged, so the previous choice stays selected until a recharge
				// result comes back through handleActivityResult.
				gotoRecharge();
			} else {
				payType = "1";
				updatePayIcons();
				updateConfirmText();
			}
			
		} else if (v == rechargeButton) {//充值
			
			gotoRecharge();
			
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_paytype);

		// 声币支付区域
		shengbiOption = findViewById(R.id.shengbi_option);
		closeButton = (ImageView) findViewById(R.id.close);
		// 声币选中图标
		shengbiIcon = (ImageView) findViewById(R.id.shengbi_select);
		// 声币充值按钮
		rechargeButton = findViewById(R.id.shengbi_recharge);
		rechargeButton.setOnClickListener(this);
		rechargeLayout = findViewById(R.id.shengbi_recharge_layout);
		// 支付宝支付
		alipayOption = findViewById(R.id.alipay_option);
		alipayIcon = (ImageView) findViewById(R.id.alipay_select);
		// 微信支付
		wxOption = findViewById(R.id.weixin_option);
		wxIcon = (ImageView) findViewById(R.id.weixin_select);

		shengbiOption.setOnClickListener(this);

		// Only notifies the callback and does not dismiss the dialog itself, so closing depends on
		// the listener.
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClose();
				}
			}
		});
		alipayOption.setOnClickListener(this);
		wxOption.setOnClickListener(this);
		confirmText = (TextView) findViewById(R.id.create);
		// Confirm taps go through ThrottledClickListener, constructed with 3000, and are handled
		// in onSingleClick.
		confirmText.setOnClickListener(new ThrottledClickListener(3000) {

			@Override
			public void onSingleClick(View v) {
				// With coins chosen, the balance check runs before payType is reported to the callback.
				if ("1".equals(payType) && isShengbiInsufficient()) {
					Toast.makeText(getContext(), "声币不足，请先充值", Toast.LENGTH_LONG).show();
				} else {
					if (callback != null) {
						callback.onTypeSelected(payType);
					}
				}
			}
		});

		// 声币优惠
		shengbiDiscountText = (TextView) findViewById(R.id.shengbi_discount_text);
		// 微信支付优惠
		wxDiscountText = (TextView) findViewById(R.id.weixin_discount_text);
		// 支付宝支付优惠
		alipayDiscountText = (TextView) findViewById(R.id.alipay_discount_text);
		// Runs after the three discount TextViews are bound, since showDiscounts writes to them.
		showDiscounts();
		
		// Hiding the WeChat row means payType can only become "3" when WeChat is installed.
		if (!PayOrderPlatformFragment.isWeixinInstalled(getContext())) {//微信支付
			wxOption.setVisibility(View.GONE);
		} 
		
		// Sets payType first, so the icon and label updates that follow have a value to read.
		resetPayState();
		updatePayIcons();
		updateConfirmText();

	}
	
}
