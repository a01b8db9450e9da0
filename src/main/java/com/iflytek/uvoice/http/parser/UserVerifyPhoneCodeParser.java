/*
 * Reads the reply to a phone and code check into a UserVerifyPhoneCodeResult, taking rcode from
 * the body after the shared fields are parsed.
 */
package com.iflytek.uvoice.http.parser;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.UserVerifyPhoneCodeResult;

import java.io.IOException;

/**
 * @ClassName: UserVerifyPhoneCodeParser 
 * @Description: 用户注册：检测手机和验证码是否正确
 */
public class UserVerifyPhoneCodeParser extends BaseResultParser {
	
	@Override
	public BaseResult parse(String result) throws IOException {
		UserVerifyPhoneCodeResult bs =new UserVerifyPhoneCodeResult();
		
		// 公共的解析
		parserBaseParam(bs, result);
		
		if (StringUtils2.isNotBlank(bs.body)) {
			JSONObject jo = JSON.parseObject(bs.body);
			
			// With no "rcode" key, getString returns null, so rcode stays null.
			bs.rcode = jo.getString("rcode");
		}
		
		return bs;
	}
}
