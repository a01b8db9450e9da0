/*
 * Holds user fields in a serializable object. uid and n are read from the UserAccountManager
 * singleton when the object is created, while t and ext stay null until assigned.
 */
package com.iflytek.commonbizhelper.loganalytics;

import com.iflytek.domain.config.UserAccountManager;

import java.io.Serializable;

/**
 * 用户信息
 * 
 */
public class UserInfo implements Serializable
{
	/**
	 * 1注册用户(电话号码) 2微信 3QQ 4新浪微博
	 */
	public static final String TYPE_PHONE = "1";
	public static final String TYPE_WX = "2";
	public static final String TYPE_QQ = "3";
	public static final String TYPE_SINA = "4";
	/**
	 * 用户类型
	 */
	public String t;
	/**
	 * 用户id
	 */
	public String uid = UserAccountManager.getInstance().getUserId();
	/**
	 * 用户名
	 */
	public String n = UserAccountManager.getInstance().getDisplayName();
	/**
	 * 扩展字段
	 */
	public String ext;
}
