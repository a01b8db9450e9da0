/*
 * Reads the response of binding a recommender into a User_bind_recommenderResult that holds the
 * two award amounts from the body. No paging fields are read, and the class extends
 * BaseResultParser directly.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_bind_recommenderResult;

import java.io.IOException;

public class UserBindRecommenderParser extends BaseResultParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_bind_recommenderResult result = new User_bind_recommenderResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			// The two amounts are independent: either may be missing, and a missing one keeps the
			// result's default. Both go through getString so that parseNumber always receives
			// text.
			if (json_result.containsKey("recommending_award_amount")) {
				result.recommending_award_amount = NumberUtils.parseNumber(json_result
						.getString("recommending_award_amount"));
			}
			if (json_result.containsKey("recommended_award_amount")) {
				result.recommended_award_amount = NumberUtils.parseNumber(json_result
						.getString("recommended_award_amount"));
			}
		}
		return result;
	}
}
