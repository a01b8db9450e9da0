/*
 * Parses the exchange response, which uses status, message, salt and body keys instead of code,
 * desc and data. parse calls the overridden parserBaseParam, then reads expire and token from the
 * JSON text held in body. Absent keys leave the matching fields unset.
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;

import java.io.IOException;

public class ExchangeResultParser extends BaseResultParser {

    @Override
    public BaseResult parse(String s) throws IOException {
        LogUtil.error("","exchangeResult received");
        ExchangeResult exchangeResult = new ExchangeResult();
        parserBaseParam(exchangeResult, s);
        // A blank body skips token extraction; a body that parses to null is also ignored.
        if (StringUtils2.isNotBlank(exchangeResult.body)) {
            JSONObject object = JSON.parseObject(exchangeResult.body);
            if (object != null) {
                if (object.containsKey("expire")) {
                    exchangeResult.expire = object.getString("expire");
                }
                if (object.containsKey("token")) {
                    exchangeResult.token = object.getString("token");
                }
            }
        }
        return exchangeResult;
    }

    @Override
    public void parserBaseParam(BaseResult result, String str) {
        // Unlike BaseParser, nothing is logged or posted and AntiHackerManager is not informed.
        if (result == null || str == null) {
            return;
        }

        JSONObject jsonObject = JSON.parseObject(str);
        if (jsonObject == null) {
            jsonObject = new JSONObject();
        }

        if (jsonObject.containsKey("status")) {
            result.status = jsonObject.getString("status");
        }

        if (jsonObject.containsKey("message")) {
            result.message = jsonObject.getString("message");
        }

        if (jsonObject.containsKey("salt")) {
            result.salt = jsonObject.getString("salt");
        }

        if (jsonObject.containsKey("body")) {
            result.body = jsonObject.getString("body");
        }
    }
}
