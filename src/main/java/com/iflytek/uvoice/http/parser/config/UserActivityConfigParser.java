/*
 * Reads a "userActivityConfig" object from the response body and wraps it in a UserActivityBean on
 * a UserActivityConfigResult. Base fields are filled before the body is examined.
 */
package com.iflytek.uvoice.http.parser.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.config.UserActivityBean;
import com.iflytek.uvoice.http.result.config.UserActivityConfigResult;

import java.io.IOException;

public class UserActivityConfigParser extends BaseResultParser {

    @Override
    public BaseResult parse(String text) throws IOException {
        UserActivityConfigResult result = new UserActivityConfigResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // This parser checks obj for null before use, which covers a body that parses to null.
            if (obj != null && obj.containsKey("userActivityConfig")) {
                JSONObject userActivityConfigObjc = obj.getJSONObject("userActivityConfig");
                // The nested object goes straight to UserActivityBean's constructor, which does
                // the field-level reading.
                result.userActivityConfig = new UserActivityBean(userActivityConfigObjc);
            }
        }
        return result;
    }

}
