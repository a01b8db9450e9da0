/*
 * Parses a single-work query response into a User_works_qry_singleResult. The user_works object
 * becomes a UserWorks, and percent and remaining_time are read as numbers from their string forms.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;

import java.io.IOException;

public class UserWorksSingleQueryParser extends BaseResultParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_works_qry_singleResult result = new User_works_qry_singleResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			// No null check guards the nested object, so a user_works key holding null still
			// reaches the UserWorks constructor.
			if (json_result.containsKey("user_works")) {
				JSONObject jobj_works = json_result.getJSONObject("user_works");
				result.user_works = new UserWorks(jobj_works);
			}
			// Each numeric field is set only when its key exists, so an absent one keeps its
			// default.
			if (json_result.containsKey("percent")) {
				result.percent = NumberUtils.parseNumber(json_result.getString("percent"));
			}
			// Like percent, remaining_time is read with NumberUtils.parseNumber.
			if (json_result.containsKey("remaining_time")) {
				result.remaining_time = NumberUtils.parseNumber(json_result
						.getString("remaining_time"));
			}
		}
		return result;
	}
}
