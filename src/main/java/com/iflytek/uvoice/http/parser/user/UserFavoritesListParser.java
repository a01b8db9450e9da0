/*
 * Parses a favorites list response into a User_favorites_qry_listResult. It reads total_count with
 * getInteger and turns each favoritesList element into a UserFavorites. Because it extends
 * BaseResultParser, no paging fields are parsed.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserFavorites;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.user.User_favorites_qry_listResult;

import java.io.IOException;
import java.util.ArrayList;

public class UserFavoritesListParser extends BaseResultParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_favorites_qry_listResult result = new User_favorites_qry_listResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			if (json_result.containsKey("total_count")) {
				result.total_count = json_result.getInteger("total_count");
			}
			if (json_result.containsKey("favoritesList")) {
				JSONArray jarr_favorites_list = json_result
						.getJSONArray("favoritesList");
				// A null array leaves favoritesList unset, while an empty one yields an empty
				// list.
				if (jarr_favorites_list != null) {
					result.favoritesList = new ArrayList<UserFavorites>();
					UserFavorites favorites = null;
					// The raw double cast only quiets generics. Each element is cast to JSONObject
					// as the loop takes it, so a non-object element throws ClassCastException.
					for (JSONObject jobj_favorites : (Iterable<JSONObject>) (Iterable) jarr_favorites_list) {
						favorites = new UserFavorites(jobj_favorites);
						result.favoritesList.add(favorites);
					}
				}
			}
		}
		return result;
	}

}
