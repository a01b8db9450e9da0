/*
 * Parses a share-info response: after parserBaseParam, share_id is read from the body JSON into
 * WorkShareResult.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.WorkShareResult;

import java.io.IOException;

/**
 * 作品分享信息生成
 *
 */
public class WorkShareParser extends BaseResultParser {

	@Override
	public BaseResult parse(String json) throws IOException {
		WorkShareResult result = new WorkShareResult();
		parserBaseParam(result, json);
		//分享信息的解析
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObject = JSON.parseObject(result.body);
			// share_id is read without a containsKey check; fastjson's getString gives null when
			// the key is absent.
			result.share_id = jsonObject.getString("share_id");
		}
		return result;
	}

}
