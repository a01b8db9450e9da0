/*
 * Response holder adding code_url and prepay_id strings to BaseResult.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.http.BaseResult;

public class Pay_order_prepayment_getResult extends BaseResult{
	/*微信预支付二维码链接*/
	public String code_url;
	/*微信预支付ID*/
  	public String prepay_id;
}
