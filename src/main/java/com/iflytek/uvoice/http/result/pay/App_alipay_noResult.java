/*
 * Response holder that adds one string field, app_alipay_no, to BaseResult.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.http.BaseResult;

public class App_alipay_noResult extends BaseResult {

	public String app_alipay_no;
	
}
