/*
 * Parses a tag-list response into tag categories and package items. The parser logs the raw text,
 * then lets parserBaseParam fill the shared base fields, and reads both lists from the resulting
 * body.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.PackageBaseInfo;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Tag_list_qryResult extends BaseVideoResult {

	private static final String TAG = "Tag_list_qryResult";
	public List<TagCategoryBean> tagList;
	public List<PackageBaseInfo> packageItems;

	public static class ResponseParser extends BaseParser {

		@Override
		public BaseVideoResult parse(String content) throws IOException {
			LogUtil.info(TAG, "Tag_list_qryResult= " + content);
			Tag_list_qryResult result = new Tag_list_qryResult();
			// Must run first, because the body checked below is filled here.
			parserBaseParam(result, content);

			// When the body is blank, both lists stay null, so callers must handle null.
			if (StringUtils2.isNotBlank(result.body)) {
				JSONObject json = JSON.parseObject(result.body);
				// Each list is read from its own key of the body object and copied into a new
				// ArrayList.
				result.tagList = new ArrayList<TagCategoryBean>(JsonUtils.parseArray(json.getString("tagCategories"), TagCategoryBean.class));
				result.packageItems = new ArrayList<PackageBaseInfo>(JsonUtils.parseArray(json.getString("packageItems"), PackageBaseInfo.class));
			}
			return result;
		}

	}

}
