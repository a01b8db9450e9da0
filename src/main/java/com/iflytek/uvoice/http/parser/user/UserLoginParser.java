/*
 * Parses a login response into a User_loginResult. It first builds userInfo from the body's
 * userInfo object. It then folds the top-level amount, recommend_tip and sessid values into that
 * same UserInfo, so they are kept only when userInfo was built.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_loginResult;

import java.io.IOException;

public class UserLoginParser extends BaseResultParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_loginResult result = new User_loginResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			if (json_result.containsKey("userInfo")) {
				JSONObject jobj_info = json_result.getJSONObject("userInfo");
				result.userInfo = new UserInfo(jobj_info);
			}
			// amount is stored in userInfo.presentCoins, with 0 passed to parseNumberOrDefault as
			// the fallback.
			if (json_result.containsKey("amount")) {
				if (result.userInfo != null) {
					result.userInfo.presentCoins = NumberUtils.parseNumberOrDefault(
							json_result.getString("amount"), 0);
				}
			}
			if (json_result.containsKey("recommend_tip")) {
				if (result.userInfo != null) {
					result.userInfo.recommend_tip = NumberUtils.parseNumberOrDefault(
							json_result.getString("recommend_tip"), 0);
				}
			}
			// These three blocks depend on userInfo having been built above; moving them before it
			// would drop every value.
			if (json_result.containsKey("sessid")) {
				if (result.userInfo != null) {
					result.userInfo.sessid = json_result.getString("sessid");
				}
			}
		}
		return result;
	}
}
