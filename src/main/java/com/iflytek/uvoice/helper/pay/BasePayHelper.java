/*
 * Holds the state shared by the payment helpers: the page they run on, the caller's PayCallback,
 * and a blocking loading dialog that subclasses show while a request is in flight.
 */
package com.iflytek.uvoice.helper.pay;

import android.app.Activity;

import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.http.BaseResult;

/**
 * 支付流程助手基类，为流程中通用的交互和状态。定义了回调监听器和其他通用方法
 */
public class BasePayHelper {

	/**
	 * Caller's result listener; it may be null, so each call site checks it first.
	 */
	public PayCallback listener;
	
    /** 当前页面对象 */
    public Activity activity;
    
    /** 等待加载动画 */
    public LoadingDialog loadingDialog;
    /** 显示等待加载动画 */
    public void showLoading() {
        // Closing any earlier dialog first keeps at most one on screen.
        dismissLoading();
        loadingDialog = new LoadingDialog(activity);
        loadingDialog.setRequestCode(10);
        // The user cannot cancel it; the helpers close it through dismissLoading.
        loadingDialog.setCancelable(false);
        loadingDialog.setTimeoutMs(-1);
        loadingDialog.show();
    }

    /** 隐藏等待动画 */
    public void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
	
	
	/**
	 * 支付结果回调接口
	 */
	public interface PayCallback {
		
		/**
		 * Called when the user backs out of the payment.
		 */
		public void onCancel();

		/**
		 * 支付成功回调
		 */
		public void onSuccess();

		/**
		 * Called just before the payment client is asked to pay.
		 */
		public void onPayStarted();

		/**
		 * 支付失败回调
		 * 
		 * @param errorCode
		 *            错误代码
		 * @param failResult
		 *            失败结果，可能为空
		 */
		public void onFailure(int errorCode, BaseResult failResult);
	}
}
