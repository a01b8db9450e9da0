/*
 * Parses the save response for a composed video, reading only videoId from the data object once
 * the base fields are filled.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.BaseParser;

import java.io.IOException;

/**
* 保存合成视频接口
* Result:
* String videoId;
*/
public class SaveArrangeVideoResult extends BaseVideoResult{
  /** 视频Id
   */
  public String videoId;
  
/**
 * 解析器
 */
public static class ResponseParser extends BaseParser {
	@Override
	public BaseVideoResult parse(String protocol) throws IOException {
		SaveArrangeVideoResult result = new SaveArrangeVideoResult();
		parserBaseParam(result, protocol);
		// With no data, or no videoId key in it, videoId stays null.
		if(result.data != null){
			JSONObject jsonObj = JSON.parseObject(result.data.toJSONString());
			result.videoId = jsonObj.getString("videoId");
		}
		return result;
	}
}
  	
}
