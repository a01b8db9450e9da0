/*
 * Parses a background-music list reply. The nested parser fills the common fields, then reads the
 * "bgmusics" array from the body into BgMusic objects.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 查询背景音乐结果
 */
public class BgMusicsRequestResult extends BaseResult {
    public ArrayList<BgMusic> bgmusics;


    /**
     * Returns 0 while bgmusics is null, which is the case when the body was blank.
     */
    public int size() {
        return null != this.bgmusics ? this.bgmusics.size() : 0;
    }

    public static class ResponseParser extends BaseResultParser {
        @Override
        public BaseResult parse(String s) throws IOException {
            BgMusicsRequestResult result = new BgMusicsRequestResult();
            parserBaseParam(result, s);
            // A blank body skips parsing entirely, leaving bgmusics null.
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject outterJson = JSON.parseObject(result.body);
                String bgmusics = outterJson.getString("bgmusics");
                // JsonUtils.parseArray turns the array text into BgMusic objects, which are then
                // copied into an ArrayList held by the result.
                result.bgmusics = new ArrayList<>(JsonUtils.parseArray(bgmusics, BgMusic.class));
            }

            return result;
        }
    }
}
