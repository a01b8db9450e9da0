/*
 * Parses a works query into a SpeakerWorksQryResult: after the shared fields, it reads total_count
 * and builds one Works for each element of the "works" array.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.SpeakerWorksQryResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 作品查询Parser
 */
public class SpeakerWorksQryParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		SpeakerWorksQryResult bs =new SpeakerWorksQryResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		if (StringUtils2.isNotBlank(bs.body)) {
			JSONObject jo = JSON.parseObject(bs.body);
			
			// total_count is read with getString, so it may arrive either as a JSON number or as a
			// quoted string before NumberUtils.parseInt converts it.
			if (jo.containsKey("total_count")) {
				bs.total_count = NumberUtils.parseInt(jo.getString("total_count"));
			}
			
			if (jo.containsKey("works")) {
				JSONArray ja = jo.getJSONArray("works");
				// An empty array gives an empty works list; a missing key leaves it null.
				if (ja != null) {
					bs.works = new ArrayList<Works>();
					for (JSONObject teJo : (List<JSONObject>) (List) ja) {
						bs.works.add(new Works(teJo));
					}
				}
				
			}
			
		}
		
		return bs;
	}
}
