/*
 * Parses the response to a synthesis signing request: after parserBaseParam, sign_text and
 * time_stamp are read from the body JSON into Works_synth_signResult.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Works_synth_signResult;

import java.io.IOException;

/**
 * 请求合成参数签名
 *
 */
public class WorksSynthSignParser extends BaseResultParser {
	@Override
	public BaseResult parse(String json) throws IOException {
		Works_synth_signResult result = new Works_synth_signResult();
		parserBaseParam(result, json);
		//签名信息的解析
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObject = JSON.parseObject(result.body);
			// Each value is read on its own, so one can be set while the other keeps its default;
			// time_stamp is stored as a string and not converted to a number.
			if (jsonObject.containsKey("sign_text")) {
				result.sign_text = jsonObject.getString("sign_text");
			}
			if (jsonObject.containsKey("time_stamp")) {
				result.time_stamp = jsonObject.getString("time_stamp");
			}
		}
		return result;
	}

}
