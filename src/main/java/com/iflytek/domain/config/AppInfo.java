/*
 * Holds device and application identifiers in a lazily created shared instance. init fills the
 * fields from IflyEnvironment and AntiHackerManager once unless asked to redo it, and refresh
 * re-reads the same device fields after init. Several getters query those helpers on each call
 * rather than returning the stored fields.
 */
package com.iflytek.domain.config;

import android.content.Context;

import com.iflytek.common.util.UuidUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.iflytek.yousheng.AntiHackerManager;

/**
 * APP的基本信息
 */
public class AppInfo {
	/**
	 *渠道号
	 */
	public String channel;

	public String sdkVersion;

	/**
	 *
	 * 位置定位
	 */
	public String location;

	public String tag;

	public String imei;

	/**
	 *设备型号
	 */
	public String deviceModel;

	/**
	 * 系统的版本号
	 */
	public String osVersion;

	/**
	 *用户的 token
	 */
	public String userToken;

	/**
	 *安卓的id
	 */
	public String androidId;

	public String appKey;

	/**
	 *是否 临时服务器
	 */
	public boolean debugMode;


	/**
	 *是否初始化成功
	 */
	public boolean initialized=false;

	/**
	 * Creates the instance on the first call, without locking.
	 */
	public static  AppInfo getInstance(){
		if(instance==null){
			instance=new AppInfo();
		}
		return instance;
	}

	public static AppInfo instance;

	public AppInfo() {
		initialized = false;
	}


	/**
	 *刷新用户信息
	 */
	public void refreshUserToken(){
		userToken=AntiHackerManager.getInstance().getAid();
	}


	/**
	 * 已初始化时,只有 reinit 为 true 才会重新初始化
	 */
	public void init(Context context,boolean reinit,String appKey,boolean debugMode,String location) {
		context.getApplicationContext();
		try {
			// initialized is set before the reads below, so if one throws, the stack trace is
			// printed and later calls without reinit still return here.
			if (initialized && !reinit) {
				return;
			}
			if (context == null) {
				return;
			}
			initialized = true;
			imei = IflyEnvironment.getOsVersion();
			this.appKey = appKey;
			this.debugMode = debugMode;
			this.location = location;
			// A new random UUID each time init runs.
			this.channel = UuidUtils.randomUuid();
			sdkVersion = IflyEnvironment.getDeviceInfo();
			osVersion = IflyEnvironment.getMacUuid();
			this.userToken =AntiHackerManager.getInstance().getAid();
			this.androidId = IflyEnvironment.getImei();
			this.deviceModel=IflyEnvironment.getImsi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the device identifiers again, as init does, for when a permission that guards them
	 * has just been granted. Does nothing before init.
	 */
	public void refresh() {
		if (!initialized) {
			return;
		}
		try {
			// Unlike init, this leaves appKey, debugMode, location and channel as they are.
			imei = IflyEnvironment.getOsVersion();
			sdkVersion = IflyEnvironment.getDeviceInfo();
			osVersion = IflyEnvironment.getMacUuid();
			this.userToken = AntiHackerManager.getInstance().getAid();
			this.androidId = IflyEnvironment.getImei();
			this.deviceModel = IflyEnvironment.getImsi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns AntiHackerManager's getSn value, not the userToken field that init and
	 * refreshUserToken fill.
	 */
	public String getUserToken() {
		return AntiHackerManager.getInstance().getSn();
	}

	/**
	 *用户 id
	 */
	public String getUserId(){
		return AntiHackerManager.getInstance().getCachedToken();
	}


	public String getChannel(){
		// Gives a random UUID if init has not set one; that value then stays for later calls.
		if(channel==null){
			channel=UuidUtils.randomUuid();
		}
		return channel;
	}


	/**
	 *网络类型
	 */
	public int getNetworkType(){
		return IflyEnvironment.getSystemCode();
	}


	/**
	 * Always an empty string; the sdkVersion field is not read here.
	 */
	public String getSdkVersion(){
		return "";
	}


	/**
	 * Stores the value in tag, not in location, and passes it to IflyEnvironment.setAppId.
	 */
	public void setLocation(String location) {
		this.tag = location;
		IflyEnvironment.setAppId(location);
	}
}
