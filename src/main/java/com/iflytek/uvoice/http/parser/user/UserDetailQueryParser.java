/*
 * Turns a user detail query response into a User_detail_qryResult whose userInfo is built from the
 * body's userInfo object, after the base fields.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_detail_qryResult;

import java.io.IOException;

public class UserDetailQueryParser extends BaseResultParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_detail_qryResult result = new User_detail_qryResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			// There is no null check on the nested object here, so a userInfo key holding null
			// still reaches the UserInfo constructor.
			if (json_result.containsKey("userInfo")) {
				JSONObject jobj_info = json_result.getJSONObject("userInfo");
				result.userInfo = new UserInfo(jobj_info);
			}
		}
		return result;
	}
}
