/*
 * Parses a banner query response: the body left on the result by parserBaseParam is read as JSON,
 * and its banners array is mapped to Banner objects with JsonUtils.parseArray.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Banners_qryResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Banner查询的解析者
 *
 */
public class BannersQryParser extends BaseResultParser {

	@Override
	public BaseResult parse(String json) throws IOException {
		Banners_qryResult result = new Banners_qryResult();
		parserBaseParam(result, json);
		//Banner列表的解析
		if (StringUtils2.isNotBlank(result.body)) {
			// Only a non-blank body is parsed; a blank one leaves banners at its default value.
			JSONObject jsonObject = JSON.parseObject(result.body);
			// The parsed list is copied into a new ArrayList, so the result holds a list of its
			// own.
			result.banners = new ArrayList<Banner>(JsonUtils.parseArray(jsonObject.getString("banners"), Banner.class));
		}
		return result;
	}
}
