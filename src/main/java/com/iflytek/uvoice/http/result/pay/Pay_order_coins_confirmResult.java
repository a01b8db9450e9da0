/*
 * Response holder that adds a single PayOrder field to BaseResult.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.http.BaseResult;

public class Pay_order_coins_confirmResult extends BaseResult {

    /*  订单消息结构体 */
    public PayOrder payOrder;

}
