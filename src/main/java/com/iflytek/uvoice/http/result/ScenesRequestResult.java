/*
 * Parses the scene list response: after the base fields are set, the scenes array in the body text
 * is mapped to Scene objects with fastjson and copied into a new ArrayList.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
* 场景列表
* Result:
* Scene[] scenes;
*/
public class ScenesRequestResult extends BaseResult{

  /** 场景列表 */
  public ArrayList<Scene> scenes;
 
  /**
   * 场景数
   */
  public int size(){
    // Returns 0 when scenes is null, which happens when the body is blank or no array was parsed
    // from it.
    return scenes != null ? scenes.size() : 0;
  }
  
/**
 * 解析器
 */
public static class ResponseParser extends BaseResultParser {
	@Override
	public BaseResult parse(String protocol) throws IOException {
		ScenesRequestResult result = new ScenesRequestResult();
		parserBaseParam(result, protocol);
		if (StringUtils2.isNotBlank(result.body)) {
			JSONObject jsonObj = JSON.parseObject(result.body);
			List<Scene> list = JSON.parseArray(jsonObj.getString("scenes"), Scene.class);
			if (list != null) {
				result.scenes = new ArrayList<Scene>(list);
			}
		}
		return result;
	}
}
  	
}
