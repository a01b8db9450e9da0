/*
 * Builds the verification code request result in two passes: message comes from the top-level JSON
 * of the whole response text, and send_time comes from the body that the base parsing fills.
 */
package com.iflytek.uvoice.http.result;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;

/**
* 请求验证码
* Result:
* String message;
*/
public class ExchangeCodeRequestResult extends BaseResult{

  /** 消息 */
  public String message;
  /** 发送时间 */
  public String send_time;
 
/**
 * 解析器
 */
public static class ResponseParser extends BaseResultParser {
	@Override
	public BaseResult parse(String protocol) throws IOException {
	    
	    ExchangeCodeRequestResult result = new ExchangeCodeRequestResult();
	    
	    // TextUtils.isEmpty covers both null and empty text, leaving message null; a parse failure
	    // here is not caught, unlike the body step below.
	    if(!TextUtils.isEmpty(protocol)){
    	    JSONObject jsonObj = JSON.parseObject(protocol);
    	    result.message = jsonObj.getString("message");
	    }
	    
		parserBaseParam(result, protocol);
		
		try {
            if (StringUtils2.isNotBlank(result.body)) {
                JSONObject jsonObj = JSON.parseObject(result.body);
                if(jsonObj != null){
                    result.send_time = jsonObj.getString("send_time");
                }else{
                    result.send_time = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
		return result;
	}
}
  	
}
