/*
 * Reads the reply to a request for a verification text message into a UserSendSmsResult, taking
 * msgid from the body after the shared fields.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.UserSendSmsResult;

import java.io.IOException;

/**
 * @ClassName: UserSendSmsParser 
 * @Description: 用户请求给指定手机号发送（注册）验证码短信
 */
public class UserSendSmsParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		UserSendSmsResult bs =new UserSendSmsResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		if (StringUtils2.isNotBlank(bs.body)) {
			JSONObject jo = JSON.parseObject(bs.body);
			
			// getString returns null when "msgid" is absent, so msgid then stays null.
			bs.msgid = jo.getString("msgid");
		}
		
		return bs;
	}
}
