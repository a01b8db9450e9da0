/*
 * Extracts the single "app_alipay_no" string from the response body into an App_alipay_noResult
 * after the base fields are filled. A blank body or an absent key leaves the field unset.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.pay.App_alipay_noResult;

import java.io.IOException;

public class AlipayNoParser extends BaseResultParser {

    public AlipayNoParser() {
    }

    @Override
    public BaseResult parse(final String text) throws IOException {
        App_alipay_noResult result = new App_alipay_noResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // The value is taken as a string, whatever JSON type it arrives as.
            if (obj.containsKey("app_alipay_no")) {
                result.app_alipay_no = obj.getString("app_alipay_no");
            }
        }
        return result;
    }

}
