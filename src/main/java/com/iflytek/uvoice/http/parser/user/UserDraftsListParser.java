/*
 * Parses a drafts list response into a User_drafts_list_qryResult. The total count is read
 * straight from the body with getInteger rather than through parsePageParam, and each userDrafts
 * entry becomes a UserDrafts.
 */
package com.iflytek.uvoice.http.parser.user;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.PagePostParser;
import com.iflytek.uvoice.http.result.user.User_drafts_list_qryResult;

import java.io.IOException;
import java.util.ArrayList;

public class UserDraftsListParser extends PagePostParser {

	@Override
	public BaseResult parse(String response) throws IOException {
		User_drafts_list_qryResult result = new User_drafts_list_qryResult();
		parserBaseParam(result, response);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject json_result = JSON.parseObject(result.body);
			if (json_result.containsKey("total_count")) {
				result.total_count = json_result.getInteger("total_count");
			}
			if (json_result.containsKey("userDrafts")) {
				JSONArray jarr_drafts = json_result.getJSONArray("userDrafts");
				// The list is created as soon as the key exists, so a null or empty array still
				// yields an empty, non-null userDraftsList.
				result.userDraftsList = new ArrayList<UserDrafts>();
				UserDrafts drafts = null;
				if (jarr_drafts != null && jarr_drafts.size() > 0) {
					// Indexing with getJSONObject(i) avoids the raw Iterable cast used by the
					// other list parsers.
					for (int i = 0; i < jarr_drafts.size(); i++) {
						drafts = new UserDrafts(jarr_drafts.getJSONObject(i));
						result.userDraftsList.add(drafts);
					}
				}
			}
		}
		return result;
	}
}
