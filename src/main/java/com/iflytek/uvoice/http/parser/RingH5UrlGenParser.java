/*
 * Parses the response that generates an H5 id: after parserBaseParam, the gen_id string is read
 * from the body JSON into RingH5UrlGenResult.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.RingH5UrlGenResult;

import java.io.IOException;

/**
 * 生成秀incallID, H5Tool
 *
 */
public class RingH5UrlGenParser extends BaseResultParser {
    @Override
    public BaseResult parse(String json) throws IOException {
        RingH5UrlGenResult result = new RingH5UrlGenResult();
        parserBaseParam(result, json);
        //生成ID的解析
        if (StringUtils2.isNotBlank(result.body)) {
            // Only a non-blank body is parsed; with a blank body or no gen_id key, the id keeps
            // its default.
            JSONObject jsonObject = JSON.parseObject(result.body);
            if (jsonObject.containsKey("gen_id")) {
                result.gen_id = jsonObject.getString("gen_id");
            }
        }
        return result;
    }
}
