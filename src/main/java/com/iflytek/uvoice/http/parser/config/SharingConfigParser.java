/*
 * Builds an App_cfg_sharingResult from a response whose body carries a "sharingContents" array,
 * wrapping each element in a SharingContent. Base fields are filled first, and the body is parsed
 * only when it is not blank.
 */
package com.iflytek.uvoice.http.parser.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.SharingContent;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.config.App_cfg_sharingResult;

import java.io.IOException;
import java.util.ArrayList;

public class SharingConfigParser extends BaseResultParser {

    @Override
    public BaseResult parse(String text) throws IOException {
        App_cfg_sharingResult result = new App_cfg_sharingResult();
        super.parserBaseParam(result, text);

        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            if (obj.containsKey("sharingContents")) {
                JSONArray sharingContents = obj.getJSONArray("sharingContents");
                // The list is created only when the array is present and not null. A missing key
                // leaves sharingContents unset, while an empty array yields an empty list.
                if (sharingContents != null) {
                    result.sharingContents = new ArrayList<SharingContent>();
                    for (Object sharingContent : sharingContents) {
                        // Each element is cast to JSONObject, so a non-object element throws
                        // ClassCastException.
                        result.sharingContents.add(new SharingContent((JSONObject) sharingContent));
                    }
                }
            }
        }
        return result;
    }

}
