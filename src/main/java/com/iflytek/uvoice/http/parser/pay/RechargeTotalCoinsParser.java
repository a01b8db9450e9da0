/*
 * Reads the "total" value of a recharge-coins response into Recharge_order_total_coinsResult as an
 * int. Base fields are filled first, and a blank body or an absent key leaves total at its
 * default.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.pay.Recharge_order_total_coinsResult;

import java.io.IOException;

public class RechargeTotalCoinsParser extends BaseResultParser {

    public RechargeTotalCoinsParser() {
    }

    @Override
    public BaseResult parse(String text) throws IOException {
        Recharge_order_total_coinsResult result = new Recharge_order_total_coinsResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            if (obj.containsKey("total")) {
                // The value is fetched as a string and converted by NumberUtils.parseInt, so a
                // number and a quoted numeric string both end up in the int field.
                result.total = NumberUtils.parseInt(obj.getString("total"));
            }
        }
        return result;
    }

}
