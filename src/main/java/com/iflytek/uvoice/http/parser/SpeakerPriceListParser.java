/*
 * Reads a paged price list into a Speaker_price_listResult: shared fields, then paging fields from
 * the body, then one SpeakerPrice for each element of "speakerPrices".
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.Speaker_price_listResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频制作价格列表查询Parser
 */
public class SpeakerPriceListParser extends PagePostParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		Speaker_price_listResult bs =new Speaker_price_listResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		// Paging fields are read only when the body is not blank, so a blank body leaves both them
		// and speakerPrices unset.
		if (StringUtils2.isNotBlank(bs.body)) {
			JSONObject jo = JSON.parseObject(bs.body);
			
			// 公共的解析
			parsePageParam(bs, jo);
			
			if (jo.containsKey("speakerPrices")) {
				JSONArray ja = jo.getJSONArray("speakerPrices");
				// An empty array gives an empty list, while a missing key leaves speakerPrices
				// null.
				if (ja != null) {
					bs.speakerPrices = new ArrayList<SpeakerPrice>();
					for (JSONObject teJo : (List<JSONObject>) (List) ja) {
						bs.speakerPrices.add(new SpeakerPrice(teJo));
					}
				}
				
			}
			
		}
		
		return bs;
	}
}
