/*
 * Paged response holding RechargeOrder entries, with an append method and an item count.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.bean.RechargeOrder;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

public class Recharge_order_listResult extends BasePagePostResult {

    public ArrayList<RechargeOrder> rechargeOrders;

    /**
     * The list is created on the first call. orderList must not be null, since ArrayList.addAll
     * throws NullPointerException on a null argument.
     */
    public void addList(ArrayList<RechargeOrder> orderList){
        if (rechargeOrders == null){
            rechargeOrders = new ArrayList<>();
        }
        rechargeOrders.addAll(orderList);
    }
    @Override
    public int size(){
        return rechargeOrders != null ? rechargeOrders.size() : 0;
    }
}
