/*
 * Polls for an order's WeChat payment info until a reply is both successful and valid, then
 * reports it through onPollSuccess. PollingHelper handles the sending and timing, and PrepayHelper
 * sets payOrderId and payType before starting it.
 */
package com.iflytek.uvoice.helper.pay;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.uvoice.http.request.pay.AppWeixinPayInfoRequest;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;

public class WeixinPayInfoPollingHelper extends PollingHelper {
	
	public WeixinPayInfoPollingHelper() {
		
	}

	public String payOrderId;
	public int payType;
	
	@Override
	public BaseUVPostRequest createRequest() {
		return new AppWeixinPayInfoRequest(this, this.payOrderId, this.payType);
	}

	@Override
	public boolean isPollComplete(BaseResult result) {
		App_weixin_pry_infoResult obj = (App_weixin_pry_infoResult) result;
		// A successful but invalid reply keeps polling and uses up one of the tries.
		boolean complete = obj != null && obj.requestSuccess() && obj.isValid();
		if (complete) {
			if (complete && this.listener != null) {
				this.listener.onPollSuccess(result, this);
			}
		}
		return complete;
	}

}
