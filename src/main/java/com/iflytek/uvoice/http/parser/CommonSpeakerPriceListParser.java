/*
 * Parses a paged price list. parserBaseParam fills the base fields, parsePageParam from
 * PagePostParser reads the paging data from the body, and each entry of the prices array becomes a
 * CommonPrice in speakerPacketPrices.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.CommonPrice;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 获取CommonSpeaker价格列表的解析者
 *
 */
public class CommonSpeakerPriceListParser extends PagePostParser {
	@Override
	public BaseResult parse(String json) throws IOException {
		CommonSpeaker_price_listResult result = new CommonSpeaker_price_listResult();
		parserBaseParam(result, json);
		//价格列表的解析
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObject = JSON.parseObject(result.body);
			// Paging data is read from the same body object before the list, so it is set even
			// when prices is missing.
			parsePageParam(result, jsonObject);
			if (jsonObject.containsKey("prices")) {
				JSONArray jsonPricesArray = jsonObject.getJSONArray("prices");
				// A null prices value leaves the list unset, while an empty array yields an empty
				// list.
				if (jsonPricesArray != null) {
					result.speakerPacketPrices = new ArrayList<CommonPrice>();
					for (Object jsonPrices : jsonPricesArray) {
						// Each element must be a JSON object for the cast to succeed.
						result.speakerPacketPrices.add(new CommonPrice((JSONObject) jsonPrices));
					}
				}
			}
		}
		return result;
	}
}
