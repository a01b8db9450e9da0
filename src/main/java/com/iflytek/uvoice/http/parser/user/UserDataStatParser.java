/*
 * Fills a User_data_statResult from the answer. parserBaseParam first sets the common fields,
 * including the raw body. The five counters are then read from that body as JSON, and they keep
 * their defaults when the body is blank.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_data_statResult;

import java.io.IOException;

/**
 * Reads the user's counters; a counter the answer leaves out stays 0.
 */
public class UserDataStatParser extends BaseResultParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_data_statResult result = new User_data_statResult();
		parserBaseParam(result, response);
		// A blank body skips JSON parsing completely, so a failed answer parses without an
		// exception.
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json = JSON.parseObject(result.body);
			result.works_count = json.getIntValue("works_count");
			result.drafts_count = json.getIntValue("drafts_count");
			result.most_present_coins = json.getIntValue("most_present_coins");
			result.fav_count = json.getIntValue("fav_count");
			result.vip_speaker_count = json.getIntValue("vip_speaker_count");
		}
		return result;
	}
}
