/*
 * Parses a tag query response into TagCategory objects. The data comes from the base result's data
 * field, not from its body text.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class TagsQryResult extends BaseVideoResult {

	public List<TagCategory> tagCategories;

	public static class ResponseParser extends BaseParser {

		@Override
		public BaseVideoResult parse(String content) throws IOException {
			TagsQryResult result = new TagsQryResult();
			parserBaseParam(result, content);
			// With no data, tagCategories stays null. It also stays null when the key is missing
			// or its value is null.
			if(result.data != null){
				// Serialising data and parsing it again gives a plain JSONObject to read the array
				// from.
				JSONObject json = JSON.parseObject(result.data.toJSONString());
				if(json.containsKey("tagCategories")){
					JSONArray array = json.getJSONArray("tagCategories");
					if(array!=null){
						result.tagCategories = new ArrayList<>();
						// The raw cast treats every array element as a JSON object, and each one
						// is handed to the TagCategory constructor.
						for (JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) array) {
							result.tagCategories.add(new TagCategory(jsonObject));
						}
					}
				}
			}
			return result;
		}

	}

}
