/*
 * Response holder with three int fields: source amount, real amount and total word count.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.http.BaseResult;

public class Pay_order_price_calcResult  extends  BaseResult{

    /*源金额*/
    public int source_amount;
    /*实际支付金额*/
    public int real_amount;
    /*总字数*/
    public int total_word;
}
