/*
 * Parses the response to saving a synthesized work: after parserBaseParam, the temporary works id
 * is read from the body JSON into Works_synth_addResult.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Works_synth_addResult;

import java.io.IOException;

/**
 * 合成成品保存
 *
 */
public class WorksSynthAddParser extends BaseResultParser {

	@Override
	public BaseResult parse(String json) throws IOException {
		Works_synth_addResult result = new Works_synth_addResult();
		parserBaseParam(result, json);
		//临时作品ID的解析
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObject = JSON.parseObject(result.body);
			// temp_works_id is kept as a string; a blank body or missing key leaves it at its
			// default.
			if (jsonObject.containsKey("temp_works_id")) {
				result.temp_works_id = jsonObject.getString("temp_works_id");
			}
		}
		return result;
	}

}
