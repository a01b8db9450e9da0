/*
 * Reads the "appWeiXinPayInfo" object of a payment-info body into an AppWeiXinPayInfo on
 * App_weixin_pry_infoResult. Base fields are filled first, and the body is parsed only when it is
 * not blank.
 */
package com.iflytek.uvoice.http.parser.pay;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;

import java.io.IOException;

public class WeixinPayInfoParser extends BaseResultParser {

    @Override
    public BaseResult parse(String text) throws IOException {
        App_weixin_pry_infoResult result = new App_weixin_pry_infoResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            // An absent key leaves appWeiXinPayInfo unset; otherwise the nested object goes whole
            // to the AppWeiXinPayInfo constructor.
            if (obj.containsKey("appWeiXinPayInfo")) {
                JSONObject appWeiXinPayInfoObj = obj.getJSONObject("appWeiXinPayInfo");
                result.appWeiXinPayInfo = new AppWeiXinPayInfo(appWeiXinPayInfoObj);
            }
        }
        return result;
    }

}
