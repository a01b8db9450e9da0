/*
 * Parses a background-music list queried by category. parse fills the base fields with
 * parserBaseParam, then fillBgmusics reads total_count and the bgmusics array from the body JSON
 * into the same result. fillBgmusics is public and final, so it can also be called on its own with
 * any JSON text and cannot be overridden.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 根据类别查询背景音乐列表, Bgmusic
 *
 */
public class BgmusicsQryByCategParser extends BaseResultParser {
	public final void fillBgmusics(String json, Bgmusics_qry_by_categResult result) {
		// A blank string or a null result makes this a no-op, leaving total_count and bgmusics as
		// they were.
		if (StringUtils2.isNotBlank(json) && result != null) {
			JSONObject jsonObject = JSON.parseObject(json);
			if (jsonObject.containsKey("total_count")) {
				// total_count is fetched as a string and converted with NumberUtils.parseInt, so
				// both 12 and "12" in the JSON reach it as the text 12.
				result.total_count = NumberUtils.parseInt(jsonObject.getString("total_count"));
			}
			if (jsonObject.containsKey("bgmusics")) {
				JSONArray jsonBgmusicArray = jsonObject.getJSONArray("bgmusics");
				if (jsonBgmusicArray != null) {
					// A present array replaces any earlier list; each element is cast to a JSON
					// object and becomes one BgMusic.
					result.bgmusics = new ArrayList<BgMusic>();
					for (Object jsonBgmusic : jsonBgmusicArray) {
						result.bgmusics.add(new BgMusic((JSONObject) jsonBgmusic));
					}
				}
			}
		}
	}

	@Override
	public BaseResult parse(String json) throws IOException {
		Bgmusics_qry_by_categResult result = new Bgmusics_qry_by_categResult();
		parserBaseParam(result, json);
		// Reads the body that parserBaseParam left on the result, so it must run after that call.
		fillBgmusics(result.body, result);
		return result;
	}
}
