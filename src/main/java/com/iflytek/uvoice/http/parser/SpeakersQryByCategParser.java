/*
 * Parses speakers listed for a category into a SpeakersQryByCategResult, reading total_count and
 * then the "speakers" array. Each element becomes a Speaker and passes through a filter: speakers
 * whose using_mode is 1 are kept only under a build setting and offline support, and every other
 * speaker is kept.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 按分类查询朗读者Parser
 */
public class SpeakersQryByCategParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		SpeakersQryByCategResult bs =new SpeakersQryByCategResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		
		if (StringUtils2.isNotBlank(bs.body)) {
			JSONObject jo = JSON.parseObject(bs.body);
			
			if (jo.containsKey("total_count")) {
				bs.total_count = NumberUtils.parseInt(jo.getString("total_count"));
			}
			
			if (jo.containsKey("speakers")) {
				JSONArray ja = jo.getJSONArray("speakers");
				if (ja != null) {
					
					// 支持离线合成的内置朗读者
		    		String[] strArrOffline = Speaker.getOffLineSpeakers(UVoiceApplication.getInstance());
		    		
					// strArrOffline, fetched just above, is read once and shared by every
					// isOfflineValid check in the loop.
					bs.speakers = new ArrayList<Speaker>();
					for (JSONObject teJo : (List<JSONObject>) (List) ja) {
						// A speaker with using_mode 1 needs both the flavorsGuideRec string to
						// equal "1" and a match in the offline list; with that string set to "0",
						// every such speaker is dropped while speakers with any other using_mode
						// still pass.
						Speaker s = new Speaker(teJo);
						
						// 非内置的朗读者都可合成
						  if (1 == s.using_mode) {
							// 内置朗读者：仅在开关开启且该朗读者支持离线合成时返回
		                 	if ("1".equals(UVoiceApplication.getInstance().getString(R.string.flavorsGuideRec)) && s.isOfflineValid(strArrOffline)) {
		                 		bs.speakers.add(s);
		                 	} 
		                } else
	    					bs.speakers.add(s);
						}
				}
			    		
			}
			
		}
		
		return bs;
	}
}
