/*
 * Response holder whose getCoins returns the int total field unchanged.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.http.BaseResult;

public class Recharge_order_total_coinsResult extends BaseResult{

    public int total;

    public int getCoins(){
        return total;
    }
}
