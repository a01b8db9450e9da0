/*
 * Reads the price response for a batch into a Speaker_price_batch_calcResult, wrapping each
 * element of "speakerPrices" in a SpeakerPrice after the shared fields are parsed. No paging
 * fields are read here.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.Speaker_price_batch_calcResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 音频批量合成、制作时计算价格
 */
public class SpeakerPriceBatchCalcParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		Speaker_price_batch_calcResult bs =new Speaker_price_batch_calcResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		
		// With a blank body the speakerPrices list stays null.
		if (StringUtils2.isNotBlank(bs.body)) {
			JSONObject jo = JSON.parseObject(bs.body);
			if (jo.containsKey("speakerPrices")) {
				JSONArray ja = jo.getJSONArray("speakerPrices");
				// An empty array gives an empty list; a missing or null array leaves the field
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
