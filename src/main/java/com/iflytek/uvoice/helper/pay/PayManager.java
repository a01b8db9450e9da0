/*
 * Runs the client side of paying for an order and reports progress through PayListener.
 * startPayByType picks a path from the pay type string: "1" sends a PayOrderCoinsConfirmRequest,
 * "2" runs AlipayPayHelper, and "3" starts a PrepayHelper whose returned WeChat info launches
 * WxPayHelper. After an outside payment, the manager confirms it with a PayOrderQryMessageRequest
 * and then polls the order through PayOrderPollingHelper until it is paid, offering a retry dialog
 * on failure. WeChat results come back as local broadcasts, whose action names setWxPayActions
 * installs and registerPayReceiver listens for.
 */
package com.iflytek.uvoice.helper.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.pay.WxPayHelper;
import com.iflytek.uvoice.create.pay.PayOrderPlatformFragment;
import com.iflytek.uvoice.helper.LoadingDialogHelper;
import com.iflytek.uvoice.http.request.pay.Pay_order_prepaymentRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderCoinsConfirmRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderQryMessageRequest;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_coins_confirmResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.R;

public class PayManager extends LoadingDialogHelper implements ResultCallback,
		PrepayHelper.PrepayListener, PollingHelper.PollingListener {

	public interface PayListener {
		
		void onPayProcessing();
		
		void onPayDismissed();

		void onWeixinPayReady();

		void onPayOrderPaid(PayOrder payOrder);

		void onPayCompleted(String payType);
	}

	public PayListener listener;

	/**
	 * Set only by requestCoinsConfirm, to its type argument, so the retry dialog can resend the
	 * same value.
	 */
	public int payAmount;

	public PayManager(Context context, PayListener listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * Pay type string from startPayByType; it is reported again through onPayCompleted when order
	 * polling succeeds.
	 */
	public String payType;

	public Pay_order_genResult payOrderResult;

	/**
	 * When true, the start methods show the loading dialog after sending their request.
	 */
	public boolean dismissLoadingAfterStart;

	public PayOrderPollingHelper orderPollingHelper;

	/**
	 * Sent by requestCoinsConfirm; onResult compares replies against this reference to route them.
	 */
	public PayOrderQryMessageRequest coinsConfirmRequest;

	public PrepayHelper prepayHelper;

	/**
	 * 根据支付类型请求对应支付数据
	 * 
	 * @param payType
	 * @param payOrderResult
	 * @param dismissLoading
	 */
	public void startPayByType(String payType,
			Pay_order_genResult payOrderResult, boolean dismissLoading) {
		this.payType = payType;
		this.payOrderResult = payOrderResult;
		this.dismissLoadingAfterStart = dismissLoading;

		// An unknown pay type starts nothing, though the fields above are still overwritten.
		if ("1".equals(payType)) {
			requestWeixinPayInfo();
		} else if ("2".equals(this.payType)) {
			startAlipayPay();
		} else if ("3".equals(this.payType)) {
			startPrepay(2);
		}
	}

	/**
	 * 开启预下单流程
	 * 
	 * @param payType
	 *            支付渠道类型
	 */
	public final void startPrepay(int payType) {
		// Without an order there is nothing to prepay, so the call does nothing and no loading
		// dialog shows.
		if (this.payOrderResult != null && this.payOrderResult.payOrder != null) {
			prepayHelper = new PrepayHelper();
			// Sends the order id with channel 2; this manager then receives onPrepayInfo or
			// onPrepayError.
			prepayHelper.startPrepay(context,
					this.payOrderResult.payOrder.id, payType,
					2, this);
			if (this.dismissLoadingAfterStart) {
				showLoading();
			}
		}
	}

	public PayOrderCoinsConfirmRequest payInfoRequest;

	/**
	 * 请求金币支付确认
	 */
	public final void requestWeixinPayInfo() {
		if (this.payOrderResult != null && this.payOrderResult.payOrder != null) {
			// Cancels any unanswered earlier request, so only one reply is routed through
			// payInfoRequest.
			cancelPayInfoRequest();
			payInfoRequest = new PayOrderCoinsConfirmRequest(this,
					this.payOrderResult.payOrder.id);
			payInfoRequest.start(context);
			if (this.dismissLoadingAfterStart) {
				showLoading();
			}
		}
	}

	public final void cancelPayInfoRequest() {
		// 取消之前未完成的请求
		if (payInfoRequest != null) {
			payInfoRequest.cancel();
			payInfoRequest = null;
		}
	}

	public final void cancelPrepay() {
		// The helper stays referenced after cancelling; a later startPrepay replaces it.
		if (prepayHelper != null) {
			prepayHelper.cancel();
		}
	}

	public final void cancelOrderPolling() {
		if (orderPollingHelper != null) {
			orderPollingHelper.stopPolling();
			orderPollingHelper = null;
		}
	}

	/**
	 * Closes the AskDialog from showPayWaitingDialog and clears it, so the broadcast receiver
	 * stops acting on results.
	 */
	public final void dismissPayDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	@Override
	public void onResult(BaseHttpResult base, int requestCode) {
		// Replies are matched by request identity, so a reply from a request already replaced or
		// cleared matches neither branch and is ignored.
		if (base.getHttpRequest() == payInfoRequest) {
			handleCoinsConfirmResult(base, requestCode);
		} else if (base.getHttpRequest() == coinsConfirmRequest) {
			handleCoinsRequestResult(base, requestCode);
		}
	}

	public final void handleCoinsConfirmResult(BaseHttpResult base, int requestCode) {
		cancelPayInfoRequest();
		dismissDialog();
		// Codes 1 and 2 are the failure replies; each one closes the pay flow with its own toast.
		if (requestCode == 1) {
			if (listener != null) {
				listener.onPayDismissed();
			}
			showToastResId(R.string.music_network_error);
		} else if (requestCode == 2) {
			if (listener != null) {
				listener.onPayDismissed();
			}
			showToastResId(R.string.music_request_failed);
		} else {
			Pay_order_coins_confirmResult obj = (Pay_order_coins_confirmResult) base;
			// Success needs both an ok reply and an order whose paySuccess holds; otherwise the
			// server's message is shown.
			if (obj.requestSuccess()
					&& (obj.payOrder != null && obj.payOrder.paySuccess())) {
				// Refreshes the user's extended info, then reports completion with type "1" before
				// passing on the paid order.
				UVoiceService.startRequestUserExtInfo(context);
				if (listener != null) {
					listener.onPayCompleted("1");
					listener.onPayOrderPaid(obj.payOrder);
				}
			} else {
				if (listener != null) {
					listener.onPayDismissed();
				}
				showToastText(obj.getMessage());
			}
		}

	}

	/**
	 * Any failure offers a retry of the coins confirm. Only a successful reply moves on to
	 * polling, and it leaves the loading dialog up while polling runs.
	 */
	public final void handleCoinsRequestResult(BaseHttpResult base, int requestCode) {
		if (requestCode == 1) {
			dismissDialog();
			showRetryDialog(true);
		} else if (requestCode == 2) {
			dismissDialog();
			showRetryDialog(true);
		} else {
			BaseResult obj = (BaseResult) base;
			if (obj.requestSuccess()) {
				startOrderPolling();
			} else {
				dismissDialog();
				showRetryDialog(true);
			}
		}
	}

	public final void startAlipayPay() {
		// A fresh helper is made for each payment; the callbacks below drive the rest of the flow.
		AlipayPayHelper alipayHelper = new AlipayPayHelper();
		// payOrderResult and its payOrder must be set, since this path reads them without a check.
		PayOrder payOrder = this.payOrderResult.payOrder;
		// context must be an Activity here. The order name is passed as both product name and
		// description, and 2 is passed as the order type.
		alipayHelper.startPay((Activity) context, payOrder.order_name,
				payOrder.order_name, payOrder.order_no, 2,
				payOrder.id, new BasePayHelper.PayCallback() {

					@Override
					public void onSuccess() {
						((Activity)context).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// An Alipay success is confirmed with the server using type 1. The
								// call is posted to the UI thread because it shows a dialog.
								retryCoinsConfirm(PayManager.this, 1);
							}
						});
					}

					@Override
					public void onPayStarted() {
						if(getListener(PayManager.this) != null)
							getListener(PayManager.this).onPayProcessing();
					}

					@Override
					public void onFailure(int errorCode, BaseResult failResult) {
						if(getListener(PayManager.this) != null)
							getListener(PayManager.this).onPayDismissed();
						// Every failure code gives the same toast. onCancel below only shows a
						// toast and does not call onPayDismissed.
						showToastResId(R.string.pay_failed);
						
					}

					@Override
					public void onCancel() {
						showToastResId(R.string.pay_cancelled);
					}
				},
				dismissLoadingAfterStart);
	}
	
	private static PayListener getListener(PayManager funcVipPayManager) {
		return funcVipPayManager.listener;
	}

	/**
	 * isAskCoinsConfirm decides what the retry button does: either resend the coins confirm with
	 * the stored payAmount, or restart order polling with the loading dialog. Cancelling does
	 * nothing, so the flow stays stopped.
	 */
	public final void showRetryDialog(final boolean isAskCoinsConfirm) {
		AskDialog dialog = new AskDialog(context,
				context.getString(R.string.pay_check_order_tip), null, false);
		dialog.setListener(new AskDialog.AskDialogListener() {
			
			@Override
			public void onConfirmed() {
				if (isAskCoinsConfirm) {
					retryCoinsConfirm(PayManager.this, PayManager.getPayAmount(PayManager.this));
				} else {
					startOrderPollingFor(PayManager.this);
					showLoading();
				}
			}

			@Override
			public void onCancelled() {
				
			}
		});
		dialog.show();
	}
	
    private static void startOrderPollingFor(PayManager funcVipPayManager) {
    	funcVipPayManager.startOrderPolling();
    }

	public AskDialog loadingDialog;

	public final void showPayWaitingDialog(final int isAskCoinsConfirm) {
		// Shown while WeChat handles the payment, and the receiver below acts only while it is
		// showing. Its confirm button runs the same confirm as a success broadcast, because
		// launchWeixinPay passes 2.
		loadingDialog = new AskDialog(context,
				"系统正在耐心等待您的支付结果...", null,
				"已完成支付", "未完成", false);
		loadingDialog.setListener(new AskDialog.AskDialogListener() {

			@Override
			public void onConfirmed() {
				retryCoinsConfirm(PayManager.this, isAskCoinsConfirm);
			}

			@Override
			public void onCancelled() {
			}
		});
		loadingDialog.show();
	}

	private static void retryCoinsConfirm(PayManager funcVipPayManager, int type) {
		funcVipPayManager.requestCoinsConfirm(type);
	}
	
	private static int getPayAmount(PayManager manager) {
		return manager.payAmount;
	}

	public PayResultReceiver payResultReceiver;

	public void registerPayReceiver() {
		// Registers only once; a repeat call while registered does nothing, and
		// unregisterPayReceiver allows a fresh registration.
		if (payResultReceiver == null) {
			payResultReceiver = new PayResultReceiver();
			IntentFilter filter = new IntentFilter();
			// These action names match the codes setWxPayActions assigns to WxPayHelper, so the
			// two must change together.
			filter.addAction("consume_wxpay0");
			filter.addAction("consume_wxpay-1");
			filter.addAction("consume_wxpay-2");
			LocalBroadcastManager.getInstance(context).registerReceiver(
					payResultReceiver, filter);
		}

	}

	public void unregisterPayReceiver() {
		if (payResultReceiver != null) {
			LocalBroadcastManager.getInstance(context).unregisterReceiver(
					payResultReceiver);
			payResultReceiver = null;
		}
	}

	public class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// Broadcasts are ignored unless the waiting dialog is showing.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					String result = intent.getAction();
					if ("consume_wxpay0".equals(result)) {
						dismissPayDialog();
						// A success broadcast is confirmed with the server as type 2, the same
						// value the waiting dialog's button uses.
						retryCoinsConfirm(PayManager.this, 2);
					} else if ("consume_wxpay-1".equals(result)) {
						dismissPayDialog();
						showToastResId(R.string.pay_failed);
					} else if ("consume_wxpay-2".equals(result)) {
						dismissPayDialog();
						showToastResId(R.string.pay_cancelled);
					}
				}
			}
		}

	}

	@Override
	public void onPrepayInfo(BaseResult payInfoObj) {
		dismissDialog();
		cancelPrepay();
		// Only WeChat info is acted on, and onWeixinPayReady fires after the launch whatever
		// launchWeixinPay found. A prepayment result passes through with nothing done.
		if (payInfoObj instanceof App_weixin_pry_infoResult) {
			launchWeixinPay((App_weixin_pry_infoResult) payInfoObj);
			if (listener != null) {
				listener.onWeixinPayReady();
			}
		} else if (payInfoObj instanceof Pay_order_prepaymentRequest.Result) {
			// 无需处理
		}
	}

	@Override
	public void onPrepayError(int errorCode, String requestTag,
			BaseResult failResult, String errorMsg) {
		dismissDialog();
		showToastText(errorMsg);
		if (listener != null) {
			listener.onPayDismissed();
		}
	}

	public void setWxPayActions() {
		// Sets WxPayHelper's result codes to the same strings the receiver filters on.
		WxPayHelper.CODE_SUCCESS = "consume_wxpay0";
		WxPayHelper.CODE_FAIL = "consume_wxpay-1";
		WxPayHelper.CODE_CANCEL = "consume_wxpay-2";
	}

	public final void launchWeixinPay(App_weixin_pry_infoResult result) {
		// Missing or invalid info does nothing, not even a toast.
		if (result != null && result.isValid()) {
			AppWeiXinPayInfo wInfo = result.appWeiXinPayInfo;
			WxPayHelper helper = new WxPayHelper();
			int resultCode = helper.pay(context,
					wInfo.app_id, wInfo.partner_id, wInfo.prepay_id,
					wInfo.nonce, wInfo.timestamp, wInfo.package_string,
					wInfo.signature);

			// A return of 0 shows the WeChat install dialog and 1 opens the waiting dialog; other
			// values do nothing here.
			if (resultCode == 0) {
				PayOrderPlatformFragment.showInstallWeixinDialog(context,
						context.getString(R.string.wechat_not_installed));
			} else if (resultCode == 1) {
				showPayWaitingDialog(2);
			}
		}

	}

	@Override
	public void onTick(int remain_seconds, long total_seconds,
			PollingHelper helper) {

	}

	@Override
	public void onProgressCount(int current, int total, PollingHelper helper) {
	}

	@Override
	public void onPollExhausted(BaseResult result, PollingHelper helper) {
		// Each polling callback checks the helper's identity, so results from a replaced or
		// stopped helper are ignored.
		if (helper == orderPollingHelper) {
			dismissDialog();
			cancelOrderPolling();
			// Exhausted polling offers a retry that restarts polling rather than resending the
			// confirm.
			showRetryDialog(false);
		}
	}

	@Override
	public void onPollSuccess(BaseResult result, PollingHelper helper) {
		if (helper == orderPollingHelper) {
			dismissDialog();
			cancelOrderPolling();
			if (listener != null) {
				// Reports the pay type saved by startPayByType, for example "2" after an Alipay
				// payment.
				listener.onPayCompleted(payType);
			}
		}
	}

	@Override
	public void onRequestFailed(PollingHelper helper) {
		if (helper == orderPollingHelper) {
			dismissDialog();
			cancelOrderPolling();
			showRetryDialog(false);
		}
	}

	public final void requestCoinsConfirm(int type) {
		// Requires payOrderResult and its payOrder to be set; the value stored here is what the
		// retry dialog resends.
		this.payAmount = type;
		coinsConfirmRequest = new PayOrderQryMessageRequest(this,
				this.payOrderResult.payOrder.order_no, this.payAmount, 2);
		coinsConfirmRequest.start(context);
		
		showLoading();
	}

	public final void startOrderPolling() {
		// Restarts polling from zero tries for the current order; a null payOrderResult makes this
		// a no-op.
		if (this.payOrderResult != null) {
			cancelOrderPolling();
			orderPollingHelper = new PayOrderPollingHelper();
			orderPollingHelper.payOrderId = this.payOrderResult.payOrder.id;
			orderPollingHelper.startPolling(context, this);
		}
	}

}
