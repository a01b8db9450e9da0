/*
 * Turns a raw response for the dialog list query into a Dialog_list_qryResult: the base fields are
 * filled first, then the dialogInfos array is read out of the body text into an ArrayList of
 * ActivityDialog.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.ActivityDialog;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
* 查询互动对话列表接口
* Result:
* ActivityDialog[] dialogInfos;
*/
public class Dialog_list_qryResult extends BaseResult{

/**
 * 对话信息列表
 */
public List<ActivityDialog> dialogInfos;
 
/**
 * 解析器
 */
public static class ResponseParser extends BaseResultParser {
	@Override
	public BaseResult parse(String protocol) throws IOException {
		Dialog_list_qryResult result = new Dialog_list_qryResult();
		parserBaseParam(result, protocol);
		// When the body is blank nothing more is parsed, so dialogInfos stays null and callers
		// must check it.
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObj = JSON.parseObject(result.body);
			result.dialogInfos = new ArrayList<ActivityDialog>(JsonUtils.parseArray(jsonObj.getString("dialogInfos"), ActivityDialog.class));
		}
		return result;
	}
}
  	
}
