/*
 * Builds an H5WorksListResult from a paged response: base fields, then paging fields, then the
 * h5_works_infos array. That array is re-read as a string and bound to H5Works objects in one call
 * to JsonUtils.parseArray, instead of being built element by element.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.H5Works;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.user.H5WorksListResult;

import java.io.IOException;

public class H5WorksListParser extends PagePostParser  {

	@Override
	public BaseResult parse(String response) throws IOException {
		H5WorksListResult result = new H5WorksListResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			parsePageParam(result, json_result);
			// Without this key, workses keeps its default value.
			if (json_result.containsKey("h5_works_infos")) {
				String s_workses = json_result.getString("h5_works_infos");
				result.workses = JsonUtils.parseArray(s_workses, H5Works.class);
			}
		}
		return result;
	}
}
