/*
 * Reads the "payOrder" object of a coins-payment confirmation body into a PayOrder on
 * Pay_order_coins_confirmResult. Base fields are filled first, and a blank body skips the JSON
 * step.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.pay.Pay_order_coins_confirmResult;

import java.io.IOException;

public class PayOrderCoinsConfirmParser extends BaseResultParser {

    @Override
    public BaseResult parse(String text) throws IOException {
        Pay_order_coins_confirmResult result = new Pay_order_coins_confirmResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // The nested object goes to PayOrder's constructor; an absent key leaves payOrder
            // unset.
            if (obj.containsKey("payOrder")) {
                JSONObject payOrderObj = obj.getJSONObject("payOrder");
                result.payOrder = new PayOrder(payOrderObj);
            }
        }
        return result;
    }

}
