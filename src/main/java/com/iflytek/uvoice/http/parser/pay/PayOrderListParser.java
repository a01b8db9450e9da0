/*
 * Parses a paged order-list response into Pay_order_listResult: paging values are read through
 * parsePageParam, then each element of the "payOrders" array becomes a PayOrder. Base fields are
 * filled before any of this, and a blank body skips both steps.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.pay.Pay_order_listResult;

import java.io.IOException;
import java.util.ArrayList;

public class PayOrderListParser extends PagePostParser {

    @Override
    public BaseResult parse(String text) throws IOException {
        Pay_order_listResult result = new Pay_order_listResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // The paging values are read from the same parsed object before the list, and only
            // when the body is not blank.
            parsePageParam(result, obj);
            if (obj.containsKey("payOrders")) {
                JSONArray payOrders = obj.getJSONArray("payOrders");
                // The list exists only when the array is present and not null; an empty array
                // yields an empty list.
                if (payOrders != null) {
                    result.payOrders = new ArrayList<PayOrder>();
                    for (Object payOrder : payOrders) {
                        result.payOrders.add(new PayOrder((JSONObject) payOrder));
                    }
                }
            }
        }
        return result;
    }
}
