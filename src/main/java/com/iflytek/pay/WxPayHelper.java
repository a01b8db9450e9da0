/*
 * Builds a Tencent OpenSDK PayReq from the given order fields and sends it through an IWXAPI
 * instance, returning an int status.
 */
package com.iflytek.pay;

import android.content.Context;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WxPayHelper {
	public static String CODE_SUCCESS = "0";
	public static String CODE_FAIL = "-1";
	public static String CODE_CANCEL = "-2";
	
	public int pay(Context context,String appId, String partnerId,String prepayId,
			String nonceStr, String timeStamp,String packageStr ,String sign) {
		IWXAPI wxapi = WXAPIFactory.createWXAPI(context, appId, false);
		// Returns 0 only when the SDK reports its app is not installed; every other path,
		// including a thrown exception, returns 1.
		if(!wxapi.isWXAppInstalled()) return 0;
		
		try{
			PayReq payRequest = new PayReq();
			payRequest.appId = appId;
			payRequest.partnerId = partnerId;
			payRequest.prepayId = prepayId;
			payRequest.nonceStr = nonceStr;
			payRequest.packageValue = packageStr;
			payRequest.timeStamp = timeStamp;
			payRequest.sign = sign;

	        wxapi.sendReq(payRequest);		
		}catch(Exception e){
			return 1;
		}
		
		return 1;

	}
}
