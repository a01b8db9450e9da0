/*
 * Polls the pay order's details until the order reports paid and, when checkGenStatus is set, also
 * reports gen_status 1. PollingHelper sends and repeats the request; this class builds the
 * request, decides when it is complete and raises onPollSuccess itself.
 */
package com.iflytek.uvoice.helper.pay;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderDetailRequest;
import com.iflytek.uvoice.http.result.pay.Pay_order_detailResult;

public class PayOrderPollingHelper extends PollingHelper {
	
	public PayOrderPollingHelper() {
		
	}
	
	public PayOrderPollingHelper(String payOrderId, boolean checkGenStatus) {
		this.payOrderId = payOrderId;
		this.checkGenStatus = checkGenStatus;
	}

	/**
	 * Must be set before startPolling, since every createRequest reads it.
	 */
	public String payOrderId;
	public boolean checkGenStatus;
	
	@Override
	public BaseUVPostRequest createRequest() {
		return new PayOrderDetailRequest(this, this.payOrderId);
	}

	@Override
	public boolean isPollComplete(BaseResult result) {
		Pay_order_detailResult obj = (Pay_order_detailResult) result;
		// A null, failed or unpaid reply counts as not complete, so the base class schedules
		// another try.
		boolean complete = obj != null && obj.requestSuccess() && obj.payOrder != null && obj.payOrder.paySuccess();
		if (complete) {
			if (checkGenStatus) {
				// With checkGenStatus set, a paid order keeps polling until gen_status becomes 1.
				complete = obj.payOrder.gen_status == 1;
			}
			// Success is reported here, inside the completion check, before PollingHelper.onResult
			// returns.
			if (complete && this.listener != null) {
				this.listener.onPollSuccess(result, this);
			}
		}
		return complete;
	}

}
