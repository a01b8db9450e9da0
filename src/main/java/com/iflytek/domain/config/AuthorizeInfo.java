/*
 * Keeps an authorization token with an optional expiry in a lazily created shared instance.
 */
package com.iflytek.domain.config;

import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;

import java.io.Serializable;

/**
 *授权信息
 */
public class AuthorizeInfo implements Serializable{

	public static AuthorizeInfo mInfo;

	private long expireTime;

	public String token;

	public String key;

	public static AuthorizeInfo getInstance(){
		if(mInfo == null){
			mInfo = new AuthorizeInfo();
		}
		return mInfo;
	}
	
	
	public void clear(){
		token = null;
		expireTime = 0;
	}
	
	public boolean isValid(){
		if(StringUtils2.isNotBlank(token)){
			// An expiry of zero or less means the token never lapses.
			return(expireTime > 0 && expireTime > System.currentTimeMillis() || expireTime <= 0);
		}
		return false;
	}
	
	/**
	 * Takes seconds from now: "3600" sets the expiry to now plus 3,600,000 ms; blank input or a
	 * value that parses to 0 or less leaves 0, meaning no expiry.
	 */
	public void setExpireTime(String strExpire){
		expireTime = 0;
		if(StringUtils2.isNotBlank(strExpire)){
			int expire = NumberUtils.parseInt(strExpire, 0);
			if(expire > 0){
				expireTime = System.currentTimeMillis() + expire * 1000L;
			}
		}
	}
}
