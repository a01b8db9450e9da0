/*
 * Parses a speaker detail response into a SpeakerQryResult, wrapping the "speaker" object in a
 * Speaker once the shared fields are read.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.SpeakerQryResult;

import java.io.IOException;

/**
 * 查询朗读者详情Parser
 */
public class SpeakerQryParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		SpeakerQryResult bs =new SpeakerQryResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		if (StringUtils2.isNotBlank(bs.body)) {
			JSONObject jo = JSON.parseObject(bs.body);
			// Checking jo for null as well as for the key means a body that parses to null leaves
			// speaker unset instead of failing.
			if (jo != null && jo.containsKey("speaker")) {
				bs.speaker = new Speaker(jo.getJSONObject("speaker"));
			}
		}
		
		return bs;
	}
}
