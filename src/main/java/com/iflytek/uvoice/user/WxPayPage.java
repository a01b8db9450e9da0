/*
 * Runs a payment page for an existing order, where the user picks WeChat or Alipay and the page
 * then confirms the payment with the server. For WeChat, a prepay request leads to the WeChat
 * client being launched and a waiting dialog being shown. The payment outcome comes back as a
 * local broadcast to PayResultReceiver, and a success starts requestPayOrder(2). For Alipay, the
 * helper callback starts requestPayOrder(1). A successful status query starts a
 * PayOrderPollingHelper, and a confirmed poll finishes the activity with RESULT_OK. Retries of
 * both the query and the polling draw on the shared countdown field. The receiver is registered in
 * the constructor and unregistered in onHide.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.pay.WxPayHelper;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.pay.PayOrderPlatformFragment;
import com.iflytek.uvoice.helper.pay.AlipayPayHelper;
import com.iflytek.uvoice.helper.pay.BasePayHelper;
import com.iflytek.uvoice.helper.pay.PayOrderPollingHelper;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.helper.pay.PrepayHelper;
import com.iflytek.uvoice.http.request.pay.PayOrderQryMessageRequest;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;

/**
 * <pre>
 * 微信/支付宝支付
 * </pre>
 *
 */
public class WxPayPage extends ActivityViewDelegate
		implements View.OnClickListener, LoginLauncher.LoginCallback {

	public ImageView wechatCheck, aliCheck;
	public TextView payButton;
	public String payType;
	public View wechatOption, aliOption;
	public VipPrice vipPrice;
	public Pay_order_genResult orderResult;
	public PrepayHelper payRequest;
	public PayOrderPollingHelper wxPayTask;
	public PayResultReceiver payResultReceiver;
	public AskDialog messageDialog;

	/**
	 * Retry budget shared by the status query and the polling. Each retry pre-decrements it, so
	 * starting from 5 a phase gets four delayed retries before showQueryFailed. A new phase sets
	 * it back to 5.
	 */
	public int countdown = 5;

	/**
	 * Remembered so that delayed retries repeat the query with the same payment type.
	 */
	public int requestedPayType;

	public PayOrderQryMessageRequest payStatusRequest;

	public WxPayPage(AnimationActivity activity, VipPrice vipPrice, Pay_order_genResult orderResult) {
		super(activity);

		this.vipPrice = vipPrice;
		this.orderResult = orderResult;

		// These static result codes are the same strings the receiver below registers for, so
		// WeChat outcomes published under them reach PayResultReceiver.
		WxPayHelper.CODE_SUCCESS = "recharge_wxpay0";
		WxPayHelper.CODE_FAIL = "recharge_wxpay-1";
		WxPayHelper.CODE_CANCEL = "recharge_wxpay-2";

		registerPayReceiver();
	}

	public final void registerPayReceiver() {
		// The null guard keeps a second receiver from being registered, and unregisterPayReceiver
		// clears the field so a later call could register again.
		if (payResultReceiver == null) {
			payResultReceiver = new PayResultReceiver();
			IntentFilter filter = new IntentFilter();

			filter.addAction("recharge_wxpay0");
			filter.addAction("recharge_wxpay-1");
			filter.addAction("recharge_wxpay-2");
			filter.addAction("reqcoins_success");

			LocalBroadcastManager.getInstance(activity).registerReceiver(payResultReceiver, filter);
		}
	}

	public final void unregisterPayReceiver() {
		if (payResultReceiver != null) {
			LocalBroadcastManager.getInstance(activity).unregisterReceiver(payResultReceiver);
			payResultReceiver = null;
		}
	}

	public class PayResultReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				String action = intent.getAction();
				// On success, the waiting dialog is closed and the retry budget is refilled before
				// the order status is queried with type 2.
				if ("recharge_wxpay0".equals(action)) {
					dismissPayDialog();
					countdown = 5;
					requestPayOrder(2);
				} else if ("recharge_wxpay-1".equals(action)) {
					dismissPayDialog();
					showToastResId(R.string.create_pay_wx_failed);
				} else if ("recharge_wxpay-2".equals(action)) {
					dismissPayDialog();
					showToastResId(R.string.create_pay_wx_cancel);
				}
			}
		}
	}

	@Override
	public void onHide() {
		super.onHide();
		// The receiver is dropped whenever the page is hidden, so broadcasts that arrive
		// afterwards are not handled by this page.
		unregisterPayReceiver();
	}

	public final void dismissPayDialog() {
		if (messageDialog != null) {
			messageDialog.dismiss();
			messageDialog = null;
		}
	}

	// 查询失败
	public final void showQueryFailed() {
		dismissDialog();
		ToastUtils.showShortToast(activity, "查询订单失败");
		// Even after a failed query, the activity finishes with RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}

	public final void retryPayQuery() {
		// Example: starting from 5, failures leave 4, 3, 2 and 1 and each schedules another query
		// 2000 ms later; the fifth failure reaches 0 and ends the page.
		if (--countdown > 0) {
			timerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					requestPayOrder(requestedPayType);
				}
			}, 2000);
		} else {
			showQueryFailed();
		}
	}

	public final void showPayDialog(final int requestCode) {
		messageDialog = new AskDialog(activity,
				"系统正在耐心等待您的支付结果...", null, "已完成支付", "未完成", false);
		// Confirming re-queries the order with the given request code, while "not finished" does
		// nothing. The dialog is kept in messageDialog so that a later broadcast can dismiss it.
		messageDialog.setListener(new AskDialog.AskDialogListener() {
			@Override
			public void onConfirmed() {
				requestPayOrder(requestCode);
			}

			@Override
			public void onCancelled() {
			}
		});
		messageDialog.show();
	}

	@Override
	public void onClick(View v) {
		if (v == payButton) {
			if (UserAccountManager.getInstance().isLoggedIn()) {
				handlePayType(payType);
				DataCollector.reportEvent("A4800001", null);
			} else {
				// Without a login, the one-key login flow is used when the saved preference reads
				// "true", and the full login screen is opened otherwise; the payment is not
				// started either way.
				if (SharedPrefsHelper
						.get(activity, "onekeylogin.key", "false")
						.equals("true")) {
					LoginLauncher.startLogin(activity, 6, this);
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivityForResultWithAnim(intent, 3, R.anim.common_push_bottom_in, R.anim.common_push_top_out);
				}
			}
		} else if (v == wechatOption) {
			if (!UserAccountManager.getInstance().isLoggedIn()) {
				if (SharedPrefsHelper
						.get(activity, "onekeylogin.key", "false")
						.equals("true")) {
					LoginLauncher.startLogin(activity, 6, this);
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivityWithPushAnim(intent);
				}
			} else {
				// Selecting WeChat stores "3", which handlePayType maps to a prepay of type 2, and
				// swaps which check mark is visible.
				this.payType = "3";
				wechatCheck.setVisibility(View.VISIBLE);
				aliCheck.setVisibility(View.GONE);
			}
		} else if (v == aliOption) {
			if (!UserAccountManager.getInstance().isLoggedIn()) {
				if (SharedPrefsHelper
						.get(activity, "onekeylogin.key", "false")
						.equals("true")) {
					LoginLauncher.startLogin(activity, 6, this);
				} else {
					Intent intent = new Intent(activity, LoginActivity.class);
					activity.startActivityWithPushAnim(intent);
				}
			} else {
				this.payType = "2";
				aliCheck.setVisibility(View.VISIBLE);
				wechatCheck.setVisibility(View.GONE);
			}
		}
	}

	public void handlePayType(String payType) {

		// Unmatched values, including ones other than the three shown, start no payment.
		switch (payType) {
			case "3":
				startPayHelper(2);
				break;
			case "2":
				startAliPay();
				break;
			case "101":
				startPayHelper(101);
				break;
			default:
				break;
		}
	}

	public final void startAliPay() {
		AlipayPayHelper playPayHelper = new AlipayPayHelper();
		// The order name is passed in both of the first two text arguments.
		playPayHelper.startPay(activity, orderResult.payOrder.order_name,
				orderResult.payOrder.order_name,
				orderResult.payOrder.order_no, 2,
				orderResult.payOrder.id, aliPayListener, true);
	}

	@Override
	public View createView() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.wx_pay_layout, null);
		TextView amountText = (TextView) view.findViewById(R.id.amount_text);
		TextView orderNoText = (TextView) view.findViewById(R.id.order_no_text);
		TextView descText = (TextView) view.findViewById(R.id.desc_text);
		payButton = (TextView) view.findViewById(R.id.pay_button);

		wechatCheck = (ImageView) view.findViewById(R.id.iv_wechat_check);
		aliCheck = (ImageView) view.findViewById(R.id.iv_ali_check);
		wechatOption = view.findViewById(R.id.view_wechat_pay);
		aliOption = view.findViewById(R.id.view_ali_pay);

		wechatCheck.setVisibility(View.VISIBLE);
		aliCheck.setVisibility(View.GONE);

		boolean isWeixinInstalled = PayOrderPlatformFragment
				.isWeixinInstalled(activity);

		// WeChat is the default when its client is installed. Otherwise Alipay is preselected, and
		// the WeChat row and its divider are hidden, so that row never gets a click listener.
		if (isWeixinInstalled) {
			payType = "3";
			wechatOption.setOnClickListener(this);
		} else {
			payType = "2";
			aliCheck.setVisibility(View.VISIBLE);
			wechatOption.setVisibility(View.GONE);
			view.findViewById(R.id.line).setVisibility(View.GONE);
		}

		payButton.setText(activity.getResources().getString(R.string.pay_now,
				vipPrice.getReal_amount()));

		aliOption.setOnClickListener(this);
		payButton.setOnClickListener(this);

		String amount = vipPrice.getReal_amount();
		if (StringUtils2.isNotBlank(amount)) {
			String price = String.format("%s元", amount);
			SpannableString spannableString = new SpannableString(price);
			AbsoluteSizeSpan spanTwo = new AbsoluteSizeSpan(16, true);
			// Example: amount "30" gives "30元", and the span from index 2 to 3 sets only the
			// currency unit to 16 dp.
			spannableString.setSpan(spanTwo, amount.length(), price.length(),
					Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			amountText.setText(spannableString);
		}
		orderNoText.setText(activity.getResources().getString(R.string.order_no,
				orderResult.payOrder.order_no));

		String unKnown = activity.getResources().getString(R.string.product_name, orderResult.payOrder.order_name);
		String buyProduct = activity.getResources().getString(R.string.buy_product, vipPrice.getVip_desc());
		String desc = unKnown + buyProduct;

		SpannableString spannableString2 = new SpannableString(desc);
		ForegroundColorSpan colorSpan = new ForegroundColorSpan(activity.getResources().getColor(R.color.cv_red));
		// The span runs from the end of the product-name text to the end of the string, so only
		// the purchased-item part is red.
		spannableString2.setSpan(colorSpan, unKnown.length(), unKnown.length() + buyProduct.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		descText.setText(spannableString2);
		return view;
	}

	@Override
	public CharSequence getTitle() {
		return activity.getString(R.string.pay_title);
	}

	public PrepayHelper.PrepayListener payRequestListener = new PrepayHelper.PrepayListener() {

		@Override
		public void onPrepayInfo(BaseResult payInfoResult) {
			dismissDialog();
			cancelPay();

			// Only WeChat prepay results are acted on; other result types just close the dialog.
			if (payInfoResult instanceof App_weixin_pry_infoResult) { // 微信
				App_weixin_pry_infoResult result = (App_weixin_pry_infoResult) payInfoResult;
				onWxPayResult(result);
			}
		}

		@Override
		public void onPrepayError(int errorType, String message,
				BaseResult payInfoResult, String error) {
			dismissDialog();
			showToastText(error);
		}
	};

	public final void onWxPayResult(App_weixin_pry_infoResult result) {
		if (result != null && result.isValid()) {
			AppWeiXinPayInfo weiXinPayInfo = result.appWeiXinPayInfo;
			WxPayHelper wxPayHelper = new WxPayHelper();
			int payResult = wxPayHelper.pay(activity,
					weiXinPayInfo.app_id,
					weiXinPayInfo.partner_id, weiXinPayInfo.prepay_id,
					weiXinPayInfo.nonce, weiXinPayInfo.timestamp,
					weiXinPayInfo.package_string, weiXinPayInfo.signature); // 发起微信支付
			// A result of 0 asks the user to install WeChat, and 1 shows the waiting dialog with
			// request code 2; any other value, or an invalid prepay result, leaves the page
			// unchanged.
			if (payResult == 0) {
				PayOrderPlatformFragment.showInstallWeixinDialog(activity,
						activity.getString(R.string.weixin_not_installed));
			} else if (payResult == 1) {
				showPayDialog(2);
			}
		}
	}

	public final void cancelPay() {
		if (payRequest != null) {
			payRequest.cancel();
		}
	}

	public PollingHelper.PollingListener payOrderListener = new PollingHelper.PollingListener() {
		@Override
		public void onTick(int remainingCount, long remainingMillis,
				PollingHelper pollingHelper) {

		}

		@Override
		public void onProgressCount(int tickCount, int tickInterval,
				PollingHelper pollingHelper) {

		}

		@Override
		public void onPollExhausted(BaseResult result,
				PollingHelper pollingHelper) {
			// 轮询结束后延迟重新轮询，次数用尽则提示查询失败
			if (pollingHelper == wxPayTask) {
				// Callbacks are handled only when they come from the current poller, so ones from
				// a stopped or replaced helper are ignored.
				releasePayTask();
				pollAgainDelayed();
			}
		}

		@Override
		public void onPollSuccess(BaseResult result,
				PollingHelper pollingHelper) {
			if (pollingHelper == wxPayTask) {
				dismissDialog();
				releasePayTask();
				// A confirmed payment ends the page with RESULT_OK after the loading dialog and
				// the poller are cleared.
				activity.setResult(Activity.RESULT_OK);
				activity.finish();
			}
		}

		@Override
		public void onRequestFailed(PollingHelper pollingHelper) {
			// 轮询失败后延迟重新轮询，次数用尽则提示查询失败
			if (pollingHelper == wxPayTask) {
				releasePayTask();
				pollAgainDelayed();
			}
		}
	};

	public final void pollAgainDelayed() {
		// Uses the same counter as retryPayQuery: polling restarts 2000 ms later until the budget
		// runs out, and then the query-failed exit is taken.
		if (--countdown > 0) {
			timerHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startWxPay();
				}
			}, 2000);
		} else {
			showQueryFailed();
		}
	}

	public final void releasePayTask() {
		if (wxPayTask != null) {
			wxPayTask.stopPolling();
			wxPayTask = null;
		}
	}

	public final void startWxPay() {
		if (orderResult != null) {
			// The previous poller is stopped first, so only one polls at a time and the identity
			// checks in payOrderListener stay correct.
			releasePayTask();
			wxPayTask = new PayOrderPollingHelper();
			wxPayTask.payOrderId = orderResult.payOrder.id;
			wxPayTask.startPolling(activity, payOrderListener);
		}
	}

	/**
	 * 向支付平台发起预支付请求，成功后调起微信支付，再轮询服务器确认支付结果。
	 */
	public final void startPayHelper(int payType) {
		// Nothing is requested, and no loading dialog is shown, when the order or its pay order is
		// missing.
		if (orderResult != null && orderResult.payOrder != null) {
			payRequest = new PrepayHelper();
			payRequest.startPrepay(activity, orderResult.payOrder.id, payType,
					2, payRequestListener);
			showDialog(-1, false, 1);
		}
	}

	/**
	 * 查询订单支付状态
	 *
	 * @param payType
	 */
	public final void requestPayOrder(int payType) {
		requestedPayType = payType;
		DataCollector.reportEvent("A4800002", null);
		payStatusRequest = new PayOrderQryMessageRequest(payStatusListener,
				orderResult.payOrder.order_no,
				payType,                            //  1支付宝  2微信
				2);
		payStatusRequest.start(activity);
		showDialog(-1, false, 1);
	}

	public ResultCallback payStatusListener = new ResultCallback() {

		@Override
		public void onResult(BaseHttpResult result, int resultType) {
			// Results of type 1 and 2 are retried directly; any other type is retried only when
			// the parsed result does not report success.
			if (resultType == 1) {
				retryPayQuery();
			} else if (resultType == 2) {
				retryPayQuery();
			} else {
				if (((BaseResult) result).requestSuccess()) {
					// Once a query succeeds, polling starts with a fresh budget of 5.
					countdown = 5;
					startWxPay();
				} else {
					retryPayQuery();
				}
			}
		}
	};

	public BasePayHelper.PayCallback aliPayListener = new BasePayHelper.PayCallback() {
		@Override
		public void onSuccess() {
			// The callback may arrive off the UI thread, so the counter reset and the query are
			// moved onto it.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					countdown = 5;
					requestPayOrder(1);
				}
			});

		}

		@Override
		public void onPayStarted() {

		}

		@Override
		public void onCancel() {
			showToastResId(R.string.create_pay_wx_cancel);
		}

		@Override
		public void onFailure(int resultStatus, BaseResult resp) {
			showToastResId(R.string.create_pay_wx_failed);
		}
	};

	@Override
	public void onActivityResult2(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void onCancel(DialogInterface dialog) {

	}

	@Override
	public void onDismissed(LoadingDialog dialog, int requestCode) {

	}
}
