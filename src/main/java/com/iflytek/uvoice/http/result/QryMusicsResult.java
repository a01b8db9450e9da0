/*
 * Parses the music list response: from the data object it reads totalCount and maps the musicInfos
 * array to MusicInfo objects through JsonUtils.parseArray, copying them into an ArrayList.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
* 音乐列表查询接口
* Result:
* int totalCount;
* MusicInfo[] musicInfos;
*/
public class QryMusicsResult extends BaseVideoResult{

  /** 总数 */
  public int totalCount;
  /** 音乐信息列表 */
  public List<MusicInfo> musicInfos;
 
/**
 * 解析器
 */
public static class ResponseParser extends BaseParser {
	@Override
	public BaseVideoResult parse(String protocol) throws IOException {
		QryMusicsResult result = new QryMusicsResult();
		parserBaseParam(result, protocol);
		// Without data both fields keep their defaults, totalCount 0 and musicInfos null;
		// getIntValue also gives 0 when the key is absent.
		if(result.data != null){
			JSONObject jsonObj = JSON.parseObject(result.data.toJSONString());
			result.totalCount = jsonObj.getIntValue("totalCount");
			result.musicInfos = new ArrayList<MusicInfo>(JsonUtils.parseArray(jsonObj.getString("musicInfos"), MusicInfo.class));
		}
		return result;
	}
}
  	
}
