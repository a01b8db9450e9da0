/*
 * Response holder for a generated order with its speakers, discounts and activity tip. The size
 * helpers count a null list as empty, so the lookup methods return null rather than throwing.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.bean.OrderCommonSpeaker;
import com.iflytek.domain.bean.PayDiscount;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class Pay_order_genResult extends BaseResult {

    /**
    		 * 订单信息
    		 */
    public PayOrder payOrder;

    /*
    		 * 	实际支付时的发音人
    		 */
    public ArrayList<PayOrderSpeaker> payOrderSpeakers;

	/**
	 * 优惠项信息
	 */
    public ArrayList<PayDiscount> payDiscounts;

    /*
    * 活动提示信息
    * */
    public String activityTip;

	public ArrayList<OrderCommonSpeaker> orderCommonSpeakers;
    
    /**是否免费*/
    public boolean free(){
        // A null payOrder counts as not free, and a real_amount of 0 or below counts as free.
        return payOrder != null && payOrder.real_amount <= 0;
    }
    
    /**
     * Returns null for a negative index, an index at or past speakersSize(), or a null list. For
     * example, with two speakers, index 2 gives null.
     */
    public PayOrderSpeaker getSpeaker(int index){
        PayOrderSpeaker speaker = null;
        if(speakersSize() > 0 && index >= 0 && index < speakersSize()){
            speaker = payOrderSpeakers.get(index);
        }
        return speaker;
    }
    
    public PayDiscount getWxDiscount(){
        return getDiscount(2);
    }
    
    public PayDiscount getShengbiDiscount(){
        return getDiscount(3);
    }
    
    public PayDiscount getAlipayDiscount(){
        return getDiscount(1);
    }
    
    /**
     * Returns the first discount whose discount_source equals the argument, or null if none
     * matches or the list is null. The three named getters pass 2, 3 and 1.
     */
    public PayDiscount getDiscount(int discountSource){
        PayDiscount payDiscount = null;
        if(discountSize() > 0){
            for(PayDiscount d : payDiscounts){
                if(discountSource == d.discount_source){
                    payDiscount = d;
                    break;
                }
            }
        }
        return payDiscount;
    }
    
    public int speakersSize(){
        return payOrderSpeakers != null ? payOrderSpeakers.size() : 0;
    }
    
    public int discountSize(){
        return payDiscounts != null ? payDiscounts.size() : 0;
    }


	/**
	 * Uses the same bounds rule as getSpeaker, but checks the list directly instead of through a
	 * size helper.
	 */
	public OrderCommonSpeaker getCommonSpeaker(int index){
		OrderCommonSpeaker orderCommonSpeaker = null;
		if (orderCommonSpeakers != null && index >= 0 && index < orderCommonSpeakers.size()){
			orderCommonSpeaker = orderCommonSpeakers.get(index);
		}
		return orderCommonSpeaker;
	}
}
