/*
 * Parses a response carrying a list of Tag beans. The parser fills the base fields first, then
 * reads the "tags" array from the body.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;

public class TagsRequestResult extends BaseResult {

	private static final String TAG = "TagsRequestResult";
	public ArrayList<Tag> tags;

	/**
	 * Null-safe count: gives 0 while tags has not been set, for example after a blank body.
	 */
	public int size() {
		return tags != null ? tags.size() : 0;
	}

	public static class ResponseParser extends BaseResultParser {
		@Override
		public BaseResult parse(String content) throws IOException {
			TagsRequestResult result = new TagsRequestResult();
			parserBaseParam(result, content);

			// With a blank body, tags stays null and only the base fields are set.
			if (StringUtils2.isNotBlank(result.body)) {
				JSONObject jsonObject = JSON.parseObject(result.body);
				result.tags = new ArrayList<Tag>(JsonUtils.parseArray(jsonObject.getString("tags"), Tag.class));
			}
			// Logs the body after parsing, whether or not it was blank.
			LogUtil.info(TAG, "TagsRequestResult result.body=" + result.body);
			return result;
		}
	}

}
