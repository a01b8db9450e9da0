/*
 * Response holder pairing a PayOrder with its discount list and a list of OrderCommonSpeaker
 * entries.
 */
package com.iflytek.uvoice.http.result.pay;

import com.iflytek.domain.bean.OrderCommonSpeaker;
import com.iflytek.domain.bean.PayDiscount;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

public class Pay_order_detailResult extends BaseResult {

	/**订单消息*/
	public PayOrder payOrder;

	/**优惠消息*/
	public ArrayList<PayDiscount> payDiscounts;
	
	/**
	 * Not initialised here, so it is null until assigned.
	 */
	public ArrayList<OrderCommonSpeaker> orderCommonSpeakers;
}
