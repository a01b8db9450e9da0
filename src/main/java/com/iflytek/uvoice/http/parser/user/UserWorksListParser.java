/*
 * Parses the user works list response into a Qry_user_works_listResult. total_count is read with
 * getInteger straight from the body rather than through parsePageParam, and each userWorksList
 * element becomes a UserWorks.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.user.Qry_user_works_listResult;

import java.io.IOException;
import java.util.ArrayList;

public class UserWorksListParser extends PagePostParser {
	
	@SuppressWarnings("null")
	@Override
	public BaseResult parse(String response) throws IOException {
		Qry_user_works_listResult result = new Qry_user_works_listResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			if (json_result.containsKey("total_count")) {
				result.total_count = json_result.getInteger("total_count");
			}
			if (json_result.containsKey("userWorksList")) {
				JSONArray jarr_infos = json_result.getJSONArray("userWorksList");
				// A null array leaves userWorksList unset, while an empty array yields an empty
				// list.
				if (jarr_infos != null) {
					result.userWorksList = new ArrayList<UserWorks>();
					UserWorks userInfo = null;
					// Elements are cast to JSONObject one by one, so a non-object element throws
					// ClassCastException.
					for (JSONObject object : (Iterable<JSONObject>) (Iterable) jarr_infos) {
						userInfo = new UserWorks(object);
						result.userWorksList.add(userInfo);
					}
				}
			}
		}
		return result;
	}
}
