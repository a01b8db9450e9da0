/*
 * Parses a paged recharge-order list into Recharge_order_listResult: parsePageParam reads the
 * paging values, then each element of "rechargeOrders" becomes a RechargeOrder. Base fields are
 * filled first, and a blank body skips both steps.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.RechargeOrder;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.pay.Recharge_order_listResult;

import java.io.IOException;
import java.util.ArrayList;

public class RechargeOrderListParser extends PagePostParser {

    public RechargeOrderListParser() {
    }

    @Override
    public BaseResult parse(String text) throws IOException {
        Recharge_order_listResult result = new Recharge_order_listResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // The paging values are taken from the parsed body before the list is read, so they
            // are filled even when the list key is missing.
            parsePageParam(result, obj);
            if (obj.containsKey("rechargeOrders")) {
                JSONArray rechargeOrders = obj.getJSONArray("rechargeOrders");
                // A list is created only for a present, non-null array, so callers must tell a
                // null list apart from an empty one.
                if (rechargeOrders != null) {
                    result.rechargeOrders = new ArrayList<RechargeOrder>();
                    for (Object rechargeOrder : rechargeOrders) {
                        result.rechargeOrders.add(new RechargeOrder((JSONObject) rechargeOrder));
                    }
                }
            }
        }
        return result;
    }
}
