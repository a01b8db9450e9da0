/*
 * Parses the categories that belong to a program: after parserBaseParam, the body JSON's
 * categories array is turned into a list with one Category per element.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Category;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.CategoryQryByProgResult;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 根据节目获取分类信息
 *
 */
public class CategoryQryByProgParser extends BaseResultParser {

	/**
	 * Does no setup of its own.
	 */
	public CategoryQryByProgParser() {
	}
	
	@Override
	public BaseResult parse(String json) throws IOException {
		CategoryQryByProgResult result = new CategoryQryByProgResult();
		parserBaseParam(result, json);
		//分类列表的解析
		if (StringUtils2.isNotBlank(result.body)) {
			// Only a non-blank body is parsed; otherwise categories keeps its default.
			JSONObject jsonObject = JSON.parseObject(result.body);
			if (jsonObject.containsKey("categories")) {
				JSONArray jsonCategoryArray = jsonObject.getJSONArray("categories");
				// A key mapped to null skips the list, while an empty array gives an empty list,
				// so an absent list and an empty one can be told apart.
				if (jsonCategoryArray != null) {
					result.categories = new ArrayList<Category>();
					for (Object jsonCategory : jsonCategoryArray) {
						// Each element is cast to JSONObject, so the array must hold objects.
						result.categories.add(new Category((JSONObject) jsonCategory));
					}
				}
			}
		}
		return result;
	}

}
