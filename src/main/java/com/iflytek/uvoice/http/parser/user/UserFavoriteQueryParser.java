/*
 * Parses a favorite lookup response into a User_favorite_qryResult: the exists flag is kept as a
 * string, and the favorites object becomes a UserFavorites.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserFavorites;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_favorite_qryResult;

import java.io.IOException;

public class UserFavoriteQueryParser  extends BaseResultParser  {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_favorite_qryResult result =  new User_favorite_qryResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			// exists is copied as returned, with no conversion to a boolean.
			if (json_result.containsKey("exists")) {
				result.exists = json_result.getString("exists");
			}
			if (json_result.containsKey("favorites")) {
				JSONObject jobj_favorite = json_result.getJSONObject("favorites");
				// A favorites key holding null leaves result.favorites unset instead of passing
				// null to UserFavorites.
				if (jobj_favorite != null) {
					result.favorites = new UserFavorites(jobj_favorite);
				}
			}
		}
		return result;
	}
}
