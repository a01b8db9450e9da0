/*
 * Parses the speaker search response: from the body it reads total_count and maps the speakers
 * array to Speaker objects with fastjson, keeping them in a new ArrayList.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
* 播音员搜索列表
* Result:
* int total_count;
* Speaker[] speakers;
*/
public class SpeakerSearchListResult extends BaseResult{
  
  /** 总数 */
  public int total_count;
  /** 播音员信息列表 */
  public List<Speaker> speakers;
 
/**
 * 解析器
 */
public static class ResponseParser extends BaseResultParser {
	@Override
	public BaseResult parse(String protocol) throws IOException {
		SpeakerSearchListResult result = new SpeakerSearchListResult();
		parserBaseParam(result, protocol);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObj = JSON.parseObject(result.body);
			// getIntValue gives 0 when total_count is absent, independent of how many speakers are
			// parsed below.
			result.total_count = jsonObj.getIntValue("total_count");
			List<Speaker> parsedSpeakers = JSON.parseArray(jsonObj.getString("speakers"), Speaker.class);
			// When the array is missing or parses to null, speakers stays null.
			if (parsedSpeakers != null) {
				result.speakers = new ArrayList<Speaker>(parsedSpeakers);
			}
		}
		return result;
	}
}
  	
}
