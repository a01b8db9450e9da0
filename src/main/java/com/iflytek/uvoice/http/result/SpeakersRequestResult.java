/*
 * Parses the speaker list response: after the base fields are set, the speakers array in the body
 * text is mapped to Speaker objects with fastjson and copied into a new ArrayList.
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
* 播音员列表
* Result:
* Speaker[] speakers;
*/
public class SpeakersRequestResult extends BaseResult{

  /** 播音员列表 */
  public ArrayList<Speaker> speakers;
 
  /**
   * 播音员数
   */
  public int size(){
    return speakers != null ? speakers.size() : 0;
  }
  
/**
 * 解析器
 */
public static class ResponseParser extends BaseResultParser {
	@Override
	public BaseResult parse(String protocol) throws IOException {
		SpeakersRequestResult result = new SpeakersRequestResult();
		parserBaseParam(result, protocol);
		// A blank body or an array that parses to null leaves speakers null, and size() then
		// returns 0 instead of failing.
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObj = JSON.parseObject(result.body);
			List<Speaker> list = JSON.parseArray(jsonObj.getString("speakers"), Speaker.class);
			if (list != null) {
				result.speakers = new ArrayList<Speaker>(list);
			}
		}
		return result;
	}
}
  	
}
