/*
 * Paged response holding PayOrder entries, with an append method for merging later pages.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

public class Pay_order_listResult extends BasePagePostResult {

	/**订单列表*/
	public ArrayList<PayOrder> payOrders;

    /**
     * Ignores null or empty input. Otherwise the list is created on first use and the orders are
     * appended in their given order.
     */
    public void addList(ArrayList<PayOrder> orders){
        if(null == orders || orders.isEmpty()){
            return;
        }else{
            if(null == payOrders){
                payOrders = new ArrayList<PayOrder>();
            }
            payOrders.addAll(orders);
        }
    }

    @Override
    public int size(){
        return payOrders != null ? payOrders.size() : 0;
    }

}
