/*
 * Parses the third-account binding response into a User_bind_third_accountResult, copying only the
 * body's rcode, as a string, after the base fields.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_bind_third_accountResult;

import java.io.IOException;

public class UserBindThirdAccountParser extends BaseResultParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_bind_third_accountResult result = new User_bind_third_accountResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			// If the key is missing, result.rcode is left as it was after the base fields were
			// parsed.
			if (json_result.containsKey("rcode")) {
				result.rcode = json_result.getString("rcode");
			}
		}
		return result;
	}
}
