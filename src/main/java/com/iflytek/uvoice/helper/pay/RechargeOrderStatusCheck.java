/*
 * Polls the order-detail endpoint for one recharge order until the server reports it paid.
 * createRequest builds a detail request from the current orderId, and isPollComplete inspects each
 * returned result, telling the listener only once payment has succeeded. orderId has to be set
 * before polling starts.
 */
package com.iflytek.uvoice.helper.pay;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.uvoice.http.request.pay.RechargeOrderDetailRequest;
import com.iflytek.uvoice.http.result.pay.Recharge_order_detailResult;

public class RechargeOrderStatusCheck extends PollingHelper {

	/**************************** start 产生轮询所用表单数据 ****************************/

	public String orderId;

	/**************************** end 产生轮询所用表单数据 ****************************/

	@Override
	public BaseUVPostRequest createRequest() {
		// Each call builds a new request with whatever orderId holds at that moment, so it must
		// already be set.
		return new RechargeOrderDetailRequest(this, orderId);
	}

	@Override
	public boolean isPollComplete(BaseResult data) {
		Recharge_order_detailResult result = (Recharge_order_detailResult)data;
		// The order counts as done only when the request succeeded, the order record exists and it
		// reports payment; a null result, a failed request or a missing order all keep polling
		// going and skip the listener.
		boolean success = result != null && result.requestSuccess()
				&& result.rechargeOrder != null && result.rechargeOrder.paySuccess();
		if(success && listener != null) {
			listener.onPollSuccess(data, this);
		}
		return success;
	}
}
