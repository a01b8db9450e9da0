/*
 * Parses an order-detail response into Pay_order_detailResult: the "payOrder" object becomes a
 * PayOrder, and the "orderCommonSpeakers" and "payDiscounts" arrays become lists of
 * OrderCommonSpeaker and PayDiscount. The three keys are read independently, so any of them may be
 * missing without affecting the others. Base fields are filled first, and a blank body leaves all
 * three unset.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.OrderCommonSpeaker;
import com.iflytek.domain.bean.PayDiscount;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.pay.Pay_order_detailResult;

import java.io.IOException;
import java.util.ArrayList;

public class PayOrderDetailParser extends BaseResultParser {

    public PayOrderDetailParser() {
    }

    @Override
    public BaseResult parse(String text) throws IOException {
        Pay_order_detailResult result = new Pay_order_detailResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // The order object is handed whole to PayOrder's constructor.
            if (obj.containsKey("payOrder")) {
                JSONObject payOrderObj = obj.getJSONObject("payOrder");
                result.payOrder = new PayOrder(payOrderObj);
            }

            if (obj.containsKey("orderCommonSpeakers")) {
                JSONArray orderCommonSpeakers = obj.getJSONArray("orderCommonSpeakers");
                // A list is created only for an array that is present and not null, so a missing
                // key leaves the field null while an empty array gives an empty list.
                if (orderCommonSpeakers != null) {
                    result.orderCommonSpeakers = new ArrayList<OrderCommonSpeaker>();
                    for (Object orderCommonSpeaker : orderCommonSpeakers) {
                        // Each array element is cast to JSONObject, so a non-object element throws
                        // ClassCastException.
                        result.orderCommonSpeakers.add(new OrderCommonSpeaker((JSONObject) orderCommonSpeaker));
                    }
                }
            }
            // Discounts follow the same present-and-not-null rule, building one PayDiscount per
            // element.
            if (obj.containsKey("payDiscounts")) {
                JSONArray payDiscounts = obj.getJSONArray("payDiscounts");
                if (payDiscounts != null) {
                    result.payDiscounts = new ArrayList<PayDiscount>();
                    for (Object payDiscount : payDiscounts) {
                        result.payDiscounts.add(new PayDiscount((JSONObject) payDiscount));
                    }
                }
            }
        }
        return result;
    }

}
