/*
 * Parses a content-rights reply. The nested parser fills the common fields, then reads the body's
 * "rightList" array into ContentRightBean objects with fastjson.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.ContentRightBean;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ContentRightListResult extends BaseResult {

    public List<ContentRightBean> rightList;


    public static class ResponseParser extends BaseResultParser {

        @Override
        public BaseResult parse(String dataString) throws IOException {
            ContentRightListResult result = new ContentRightListResult();
            parserBaseParam(result, dataString);
            // A blank body leaves rightList null.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject outterJson = JSON.parseObject(result.body);

                String rightList = outterJson.getString("rightList");
                // JSON.parseArray returns null when the "rightList" key is missing, and in that
                // case rightList stays null. Otherwise the list is copied into an ArrayList the
                // result owns.
                List<ContentRightBean> list = JSON.parseArray(rightList, ContentRightBean.class);
                if (list != null) {
                    result.rightList = new ArrayList<>(list);
                }

            }
            return result;
        }
    }

}
