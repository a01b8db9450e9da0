/*
 * Builds a SeniorSpeakerRightListResult from a paged response: the shared fields first, then the
 * paging fields from the body, then one SeniorSpeakerRight for each element of the
 * "seniorSpeakerRights" array.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.SeniorSpeakerRight;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.SeniorSpeakerRightListResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询大V服务权益列表Parser
 */
public class SeniorSpeakerRightListParser extends PagePostParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		SeniorSpeakerRightListResult bs =new SeniorSpeakerRightListResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		// A blank body stops parsing here, leaving the paging fields untouched and
		// SeniorSpeakerRights null.
		if (StringUtils2.isNotBlank(bs.body)) {
			JSONObject jo = JSON.parseObject(bs.body);
			
			// 公共的解析
			parsePageParam(bs, jo);
			
			if (jo.containsKey("seniorSpeakerRights")) {
				JSONArray ja = jo.getJSONArray("seniorSpeakerRights");
				// The list is created only when the array is present, so an empty array gives an
				// empty list while a missing key leaves the field null.
				if (ja != null) {
					bs.SeniorSpeakerRights = new ArrayList<SeniorSpeakerRight>();
					for (JSONObject teJo : (List<JSONObject>) (List) ja) {
						bs.SeniorSpeakerRights.add(new SeniorSpeakerRight(teJo));
					}
				}
				
			}
		}
		
		return bs;
	}
}
