/*
 * Parses the anchor benefit package list response: from the data object it builds speakerPackages,
 * one PackageListInfo per element of the packages array, and copies the rights and rules text.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.bean.PackageListInfo;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.BaseParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
* 主播权益包列表接口
* Result:
* PackageListInfo[] speakerPackages;
*/
public class PackageListResult extends BaseVideoResult{
 
  /** 主播权益包列表 */
  public List<PackageListInfo> speakerPackages;
  /** 权益 */
  public String rights;
  /** 规则 */
  public String rules;
 
/**
 * 解析器
 */
public static class ResponseParser extends BaseParser {
	@Override
	public BaseVideoResult parse(String protocol) throws IOException {
	    
	    PackageListResult result = new PackageListResult();
		parserBaseParam(result, protocol);
		if(result.data != null){
			JSONObject jsonObj = JSON.parseObject(result.data.toJSONString());
            JSONArray packages = jsonObj.getJSONArray("packages");
            // A missing packages array leaves speakerPackages null, while rights and rules are
            // still read below.
            if (packages != null){
                result.speakerPackages = new ArrayList<PackageListInfo>();
                // The raw double cast treats each array element as a JSONObject; an element that
                // is not a JSON object makes the loop fail with a ClassCastException.
                for (JSONObject jsonObject : (List<JSONObject>) (List) packages){
                    result.speakerPackages.add(new PackageListInfo(jsonObject));
                }
            }
            result.rights = jsonObj.getString("rights");
            result.rules = jsonObj.getString("rules");
		}
		return result;
	}
}
  	
}
