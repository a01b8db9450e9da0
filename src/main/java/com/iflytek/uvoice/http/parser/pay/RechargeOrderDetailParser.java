/*
 * Reads the "rechargeOrder" object of a recharge-detail body into a RechargeOrder on
 * Recharge_order_detailResult. Base fields are filled first, and a blank body or an absent key
 * leaves rechargeOrder unset.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.RechargeOrder;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.pay.Recharge_order_detailResult;

import java.io.IOException;

public class RechargeOrderDetailParser extends BaseResultParser {


    @Override
    public BaseResult parse(String text) throws IOException {
        Recharge_order_detailResult result = new Recharge_order_detailResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // The nested object is handed whole to RechargeOrder's constructor, which reads its
            // fields.
            if (obj.containsKey("rechargeOrder")) {
                JSONObject rechargeOrderObj = obj.getJSONObject("rechargeOrder");
                result.rechargeOrder = new RechargeOrder(rechargeOrderObj);
            }
        }
        return result;
    }

}
