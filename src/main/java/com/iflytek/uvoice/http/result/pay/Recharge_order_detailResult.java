/*
 * Response holder that adds a single RechargeOrder field to BaseResult.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.bean.RechargeOrder;
import com.iflytek.domain.http.BaseResult;

public class Recharge_order_detailResult extends BaseResult {

    public RechargeOrder rechargeOrder;
}
