/*
 * Reads the "rechargeOrder" object returned when a recharge order is created into a RechargeOrder
 * on Recharge_order_genResult. Base fields come first, and the body is parsed only when it is not
 * blank.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.RechargeOrder;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.pay.Recharge_order_genResult;

import java.io.IOException;

public class RechargeOrderGenParser extends BaseResultParser {

    public RechargeOrderGenParser() {
    }

    @Override
    public BaseResult parse(String text) throws IOException {
        Recharge_order_genResult result = new Recharge_order_genResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // With the key absent, rechargeOrder stays unset; when present, its object goes
            // straight to RechargeOrder's constructor.
            if (obj.containsKey("rechargeOrder")) {
                JSONObject rechargeOrderObj = obj.getJSONObject("rechargeOrder");
                result.rechargeOrder = new RechargeOrder(rechargeOrderObj);
            }
        }
        return result;
    }

}
