/*
 * Parses an order-creation response into Pay_order_genResult: a PayOrder, an activity tip string,
 * and lists of PayOrderSpeaker, PayDiscount and OrderCommonSpeaker built from three arrays. Each
 * key is handled on its own, so the body may carry any subset of them. The base fields are filled
 * before the body is read, and a blank body returns only those.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.OrderCommonSpeaker;
import com.iflytek.domain.bean.PayDiscount;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;

import java.io.IOException;
import java.util.ArrayList;

public class PayOrderGenParser extends BaseResultParser {

    public PayOrderGenParser() {
    }

    @Override
    public BaseResult parse(String text) throws IOException {
        Pay_order_genResult result = new Pay_order_genResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // The order object is passed whole to PayOrder's constructor; when the key is absent,
            // payOrder stays unset.
            if (obj.containsKey("payOrder")) {
                JSONObject payOrderObj = obj.getJSONObject("payOrder");
                result.payOrder = new PayOrder(payOrderObj);
            }
            // The tip is a plain string copied as is.
            if (obj.containsKey("activityTip")) {
                result.activityTip = obj.getString("activityTip");
            }
            if (obj.containsKey("payOrderSpeakers")) {
                JSONArray payOrderSpeakers = obj.getJSONArray("payOrderSpeakers");
                // A list is built only when the array is present and not null, so a missing key
                // leaves the field null while an empty array gives an empty list.
                if (payOrderSpeakers != null) {
                    result.payOrderSpeakers = new ArrayList<PayOrderSpeaker>();
                    for (Object payOrderSpk : payOrderSpeakers) {
                        // Each element must be a JSON object, because the cast throws otherwise.
                        result.payOrderSpeakers.add(new PayOrderSpeaker((JSONObject) payOrderSpk));
                    }
                }
            }
            // Discounts use the same present-and-not-null rule as the speaker list above.
            if (obj.containsKey("payDiscounts")) {
                JSONArray payDiscounts = obj.getJSONArray("payDiscounts");
                if (payDiscounts != null) {
                    result.payDiscounts = new ArrayList<PayDiscount>();
                    for (Object payDiscount : payDiscounts) {
                        result.payDiscounts.add(new PayDiscount((JSONObject) payDiscount));
                    }
                }
            }
            // Common speakers are read last, but their order against the other keys does not
            // matter because none of the blocks reads another's output.
            if (obj.containsKey("orderCommonSpeakers")) {
                JSONArray orderCommonSpeakers = obj.getJSONArray("orderCommonSpeakers");
                if (orderCommonSpeakers != null) {
                    result.orderCommonSpeakers = new ArrayList<OrderCommonSpeaker>();
                    for (Object orderCommonSpeaker : orderCommonSpeakers) {
                        result.orderCommonSpeakers.add(new OrderCommonSpeaker((JSONObject) orderCommonSpeaker));
                    }
                }
            }
        }
        // The result is returned even when no key was present.
        return result;
    }

}
