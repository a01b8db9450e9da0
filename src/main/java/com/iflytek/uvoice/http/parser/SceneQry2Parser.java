/*
 * Parses a scene detail response: after parserBaseParam, the scene object in the body JSON is
 * bound to a Scene bean by fastjson's getObject.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.SceneQry2Result;

import java.io.IOException;

/**
 * 场景详情查询, Scene
 *
 */
public class SceneQry2Parser extends BaseResultParser {
    @Override
    public BaseResult parse(String json) throws IOException {
        SceneQry2Result result = new SceneQry2Result();
        parserBaseParam(result, json);
        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject jsonObject = JSON.parseObject(result.body);
            if (jsonObject.containsKey("scene")) {
                // getObject maps the JSON fields onto Scene by name instead of going through a
                // bean constructor; a blank body or missing key leaves scene unset.
                result.scene = jsonObject.getObject("scene", Scene.class);
            }
        }
        return result;
    }
}
