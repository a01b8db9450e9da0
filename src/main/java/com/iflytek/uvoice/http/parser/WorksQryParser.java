/*
 * Parses a works detail response: after parserBaseParam, the works object in the body JSON is
 * passed to the Works constructor and stored on WorksQryResult.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.WorksQryResult;

import java.io.IOException;

/**
 * 作品详情查询
 *
 */
public class WorksQryParser extends BaseResultParser {

	@Override
	public BaseResult parse(String json) throws IOException {
		WorksQryResult result = new WorksQryResult();
		parserBaseParam(result, json);
		//作品详情的解析
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObject = JSON.parseObject(result.body);
			if (jsonObject.containsKey("works")) {
				// Set only when the works key exists; a blank body or missing key leaves works at
				// its default.
				result.works = new Works(jsonObject.getJSONObject("works"));
			}
		}
		return result;
	}
	
}
