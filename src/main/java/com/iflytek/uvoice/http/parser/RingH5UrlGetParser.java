/*
 * Parses the response that returns an H5 url: after parserBaseParam, the url string from the body
 * JSON is stored on RingH5UrlGetResult.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.RingH5UrlGetResult;

import java.io.IOException;

/**
 * 获取秀url, H5Tool
 *
 */
public class RingH5UrlGetParser extends BaseResultParser {
    @Override
    public BaseResult parse(String json) throws IOException {
        RingH5UrlGetResult result = new RingH5UrlGetResult();
        parserBaseParam(result, json);
        //url的解析
        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject jsonObject = JSON.parseObject(result.body);
            // url is set only when the key exists; a blank body or a missing key leaves it at its
            // default, so callers should check it before use.
            if (jsonObject.containsKey("url")) {
                result.url = jsonObject.getString("url");
            }
        }
        return result;
    }
}
