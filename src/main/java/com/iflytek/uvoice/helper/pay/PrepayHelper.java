/*
 * Obtains payment info for an order in two stages. startPrepay sends a
 * Pay_order_prepaymentRequest. On success, payType 2 starts a WeixinPayInfoPollingHelper that
 * polls until valid WeChat info arrives, while payType 101 passes the prepayment result straight
 * on. Outcomes reach the PrepayListener as onPrepayInfo or onPrepayError, with a request tag
 * naming the stage that failed. cancel stops both the request and any polling.
 */
package com.iflytek.uvoice.helper.pay;

import android.content.Context;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.pay.Pay_order_prepaymentRequest;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;
import com.iflytek.uvoice.R;

public class PrepayHelper implements ResultCallback, PollingHelper.PollingListener {

    public interface PrepayListener {
    	public void onPrepayInfo(BaseResult payInfoResult);

        public void onPrepayError(int errorCode, String requestTag, BaseResult failResult, String errorMsg);
    }
    
    
    public Context context;
    
    public PrepayListener listener;
    
    public String payOrderId;
    
    public int payType;
    
    /**
     * Channel passed to the prepayment request and reused as the payType of the WeChat info
     * polling.
     */
    public int payChannel;
    
    public Pay_order_prepaymentRequest prepaymentRequest;
    
    public void startPrepay(Context context, String payOrderId, int payType, int payChannel, PrepayListener listener) {
        // context and listener are kept because replies and polling callbacks use them after this
        // call returns.
        this.context = context;
        this.listener = listener;
        this.payOrderId = payOrderId;
        this.payChannel = payChannel;
        requestPrepay(context, payOrderId, payType, payChannel);
    }

	public final void requestPrepay(Context context, String payOrderId, int payType, int payChannel) {
		// Saved so handlePrepayResult can choose the next stage once the reply arrives.
		this.payType = payType;
	    prepaymentRequest = new Pay_order_prepaymentRequest(this, payOrderId, payType, payChannel);
	    prepaymentRequest.start(context);
	}
    
    public final void cancelPrepayRequest() {
        if (prepaymentRequest != null) {
            prepaymentRequest.cancel();
            prepaymentRequest = null;
        }
    }
    
    public final void cancelWeixinInfoPolling() {
        if (weixinInfoHelper != null) {
            weixinInfoHelper.stopPolling();
            weixinInfoHelper = null;
        }
    }
    
    @Override
    public void onResult(BaseHttpResult base, int requestCode) {
    	// Replies from anything but the current prepayment request are ignored.
    	if (base.getHttpRequest() == this.prepaymentRequest) {
    		handlePrepayResult(base, requestCode);
    	}
    }
    
    public final void handlePrepayResult(BaseHttpResult base, int requestCode) {
        // Clearing the field first makes onResult ignore any further reply from this request.
        cancelPrepayRequest();
        // Codes 1 and 2 are the failure replies; the listener gets the same code, the prepayment
        // tag, and a network or request-failed message.
        if (requestCode == 1) {
            if (listener != null) {
                listener.onPrepayError(requestCode, "pay_order_prepayment",
                		(BaseResult)base, context.getString(R.string.music_network_error));
            }
        } else if (requestCode == 2) {
            if (listener != null) {
                listener.onPrepayError(requestCode, "pay_order_prepayment", (BaseResult)base,
                		context.getString(R.string.music_request_failed));
            }
        } else {
        	BaseResult obj = (BaseResult) base;
            if (obj.requestSuccess()) {
            	LogUtil.info("PrepayRequestHelper", "onPrepayResult Success start queryPrepayId ");
            	// Type 2 fetches the WeChat parameters by polling, and type 101 hands the
            	// prepayment result itself to onPrepayInfo.
            	if (this.payType == 2) {
            		startWeixinInfoPolling();
            	} else if (this.payType == 101) {
            		if (this.listener != null) {
            			this.listener.onPrepayInfo(obj);
            		}
            	} else {
            		new RuntimeException("prepay result does not process, pay_type=" + this.payType);
            	}
            } else {
                if (listener != null) {
                    // The code passed on is the reply's non-failure code, since only the response
                    // body reported the failure.
                    listener.onPrepayError(requestCode, "pay_order_prepayment", obj, obj.getMessage());
                }
            }
        }
    }

    
    public WeixinPayInfoPollingHelper weixinInfoHelper;

	public final void startWeixinInfoPolling() {
		cancelWeixinInfoPolling();
		weixinInfoHelper = new WeixinPayInfoPollingHelper();
		weixinInfoHelper.payOrderId = this.payOrderId;
		// The polling helper gets the channel as its payType, not this helper's payType.
		weixinInfoHelper.payType = this.payChannel;
		weixinInfoHelper.startPolling(context, this);
	}
    
    public void cancel() {
    	cancelPrepayRequest();
    	cancelWeixinInfoPolling();
    }

	@Override
	public void onProgressCount(int current, int total, PollingHelper helper) {
	}

	@Override
	public void onRequestFailed(PollingHelper helper) {
        // Polling is stopped before reporting, so no further request fires; the error uses code 1,
        // the same as a network failure.
        cancelWeixinInfoPolling();
        if (listener != null) {
            listener.onPrepayError(1, "app_weixin_pry_info",
            		null, context.getString(R.string.music_network_error));
        }
	}

	@Override
	public void onPollExhausted(BaseResult result, PollingHelper helper) {
        cancelWeixinInfoPolling();
        if (listener != null) {
        	// Code 2 means the run ended on a failed reply with no result; code 0 means it ran out
        	// of tries with a result in hand.
        	int errCode = 2;
        	if (result != null) {
        		errCode = 0;
        	}
            listener.onPrepayError(errCode, "app_weixin_pry_info",
            		result, context.getString(R.string.music_request_failed));
        }
	}

	@Override
	public void onPollSuccess(BaseResult result, PollingHelper helper) {
		LogUtil.info("PrepayRequestHelper", "onQuerySuccess");
        cancelWeixinInfoPolling();
        if (listener != null) {
            // This listener is registered only with WeixinPayInfoPollingHelper, whose results have
            // this type.
            listener.onPrepayInfo((App_weixin_pry_infoResult)result);
        }
	}

	@Override
	public void onTick(int remain_seconds, long total_seconds, PollingHelper helper) {
	}
    
}
