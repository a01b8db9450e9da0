/*
 * Extends the base result type with one public PayOrder field for callers to read.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.bean.PayOrder;

public class Change_Vip_Order_InfoResult extends BaseResult {

	public PayOrder payOrder;
}
