/*
 * Parses the list of VIP rights from the response body.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.VipRightBean;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VipRightListResult extends BaseResult {

    public List<VipRightBean> vipRights;

    public static class ResponseParser extends BaseResultParser {
        @Override
        public BaseResult parse(String content) throws IOException {
            VipRightListResult result = new VipRightListResult();
            parserBaseParam(result, content);

            // With a blank body, vipRights stays null.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject jsonObject = JSON.parseObject(result.body);
                // Parses the "vipRights" value directly into beans.
                List<VipRightBean> list = JSON.parseArray(jsonObject.getString("vipRights"), VipRightBean.class);
                // When nothing was parsed, vipRights is left null instead of being wrapped.
                if (list != null) {
                    result.vipRights = new ArrayList<VipRightBean>(list);
                }
            }
            return result;
        }
    }
}
