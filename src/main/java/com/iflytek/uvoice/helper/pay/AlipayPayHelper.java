/*
 * Drives a two-step Alipay payment. startPay sends an AppAlipayRequest for the order, and onResult
 * takes the returned app_alipay_no and hands it to a PayClient. The PayCallbacks methods then turn
 * the client's outcome into PayCallback calls. The helper holds one order request and one pay
 * client at a time, and each is cancelled or destroyed and cleared once it reports. The loading
 * dialog shown by startPay is dismissed as soon as the order request answers, whatever the
 * outcome.
 */
package com.iflytek.uvoice.helper.pay;

import android.app.Activity;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.pay.AppAlipayRequest;
import com.iflytek.uvoice.http.result.pay.App_alipay_noResult;

import payment.PayCallbacks;
import payment.PayClient;
import payment.PayClientFactory;
import payment.PayParams;

/**
 * 支付宝支付流程助手
 */
public class AlipayPayHelper extends BasePayHelper implements ResultCallback, PayCallbacks.Listener {
    
    /**
     * Payment client for the current attempt; created in startPaymentTask and destroyed after any
     * of the four pay outcomes below.
     */
    public PayClient payTask;
    
    public AppAlipayRequest orderRequest;
    
    public final void cancelOrderRequest() {
        if (orderRequest != null) {
            orderRequest.cancel();
            orderRequest = null;
        }
    }
    
    public void cancelPayTask() {
        if (payTask != null) {
            payTask.destroy();
            payTask = null;
        }
    }
    
    @Override
    public void onResult(BaseHttpResult result, int requestCode) {
        dismissLoading();
        // The request has already answered, so clearing the reference lets a later startPay create
        // a fresh one.
        cancelOrderRequest();
        // Codes 1 and 2 are the failure replies and carry no order number; the failure is passed
        // on with the same code.
        if (requestCode == 1 || requestCode == 2) {
            if (this.listener != null) {
                this.listener.onFailure(requestCode, (BaseResult)result);
            }
        } else {
            App_alipay_noResult obj = (App_alipay_noResult)result;
            // A successful reply with a blank app_alipay_no is treated as a failure, so the pay
            // client never starts without an order number.
            if (obj.requestSuccess() && StringUtils2.isNotBlank(obj.app_alipay_no)) {
                startPaymentTask(obj.app_alipay_no);
            } else {
                if (this.listener != null) {
                    this.listener.onFailure(requestCode, obj);
                }
            }
        }
        
    }
    
    public final void startPaymentTask(String payNo) {
        // Destroys any earlier client so this helper never has two payments open.
        cancelPayTask();
        // The helper registers itself as the listener, so the outcome arrives in the onPay methods
        // below.
        payTask = PayClientFactory.create(activity, 1, this);
        
        // onPayStarted runs before pay() is called, so the caller hears of the start before the
        // client takes over.
        if (this.listener != null) {
            this.listener.onPayStarted();
        }
        payTask.pay(new PayParams.OrderInfo(payNo));
    }
    
    public void startPay(Activity activity, String productName, String productDescription, String orderNo,
            int orderType, String subjectId, PayCallback listener, boolean autoLoading) {
        
        this.activity = activity;
        this.listener = listener;
        
        // activity and listener are set first because onResult, startPaymentTask and showLoading
        // all read them.
        orderRequest = new AppAlipayRequest(this, orderNo, productName, productDescription, orderType, subjectId);
        orderRequest.start(this.activity);
        if (autoLoading) {
            showLoading();
        }
    }
    
    @Override
    public void onPayFailed(int resultStatus) {
        
        if (this.listener != null) {
            // A declined payment reports code 1 and an error reports -1 (onPayError), both with a
            // null result; the client is destroyed after the listener runs.
            this.listener.onFailure(1, null);
        }
        cancelPayTask();
        
    }
    
    @Override
    public void onPayError(int resultStatus) {
        if (this.listener != null) {
            this.listener.onFailure(-1, null);
        }
        cancelPayTask();
    }
    
    @Override
    public void onPayCancelled(int resultStatus) {
        if (this.listener != null) {
            this.listener.onCancel();
        }
        cancelPayTask();
    }
    
    @Override
    public void onPaySuccess(int resultStatus) {
        if (this.listener != null) {
            this.listener.onSuccess();
        }
        cancelPayTask();
    }
    
}
