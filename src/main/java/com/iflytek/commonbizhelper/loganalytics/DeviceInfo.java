/*
 * Collects device fields into a serializable object. The ids, mac and imsi come from the Config
 * singleton, and the field initializers, including the getNet call, run before the constructor
 * body sets mod from Config's model string.
 */
package com.iflytek.commonbizhelper.loganalytics;

import android.os.Build;

import com.iflytek.common.system.NetworkUtil;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.domain.config.Config;

import java.io.Serializable;

/**
 * 设备信息
 * 
 */
public class DeviceInfo implements Serializable
{
	/**
	 * 扩展字段
	 */
	public String ext;
	/**
	 * 客户端网络ip
	 */
	public String ip;
	/**
	 * 设备id
	 */
	public String did = Config.getInstance().deviceId;
	/**
	 * mac地址
	 */
	public String mac = Config.getInstance().mac;
	/**
	 * imsi
	 */
	public String imsi = Config.getInstance().imsi;
	/**
	 * 客户端网络类型
	 */
	public String net = getNet();
	/**
	 * 来源
	 */
	public String os = "1";
	/**
	 * os版本
	 */
	public String v = Build.VERSION.RELEASE;
	/**
	 * 品牌
	 */
	public String mod;
	
	public DeviceInfo()
	{
		Config config = Config.getInstance();
		// 品牌:
		String model = "Android";// 默认;
		// mod takes the first "|" segment only when there are at least two segments and the first
		// is non-empty. For example, "A|B" gives "A", while a lone "A" keeps "Android".
		if (StringUtils.isNotEmpty(config.modelInfo))
		{
			// 以"|"分隔，取第一段
			String[] temp = config.modelInfo.split("[|]");
			if (temp != null && temp.length >= 2 && StringUtils.isNotEmpty(temp[0]))
			{
				model = temp[0];
			}
		}
		mod = model;
	}
	
	public String getNet()
	{
		// Maps NetworkUtil's type code to the reported code. Codes 0, 3 and any unlisted value all
		// give "0".
		switch (NetworkUtil.getNetworkType(Config.getInstance().context))
		{
		case 0:
		case 3:
			return "0";
		case 1:
			return "5";
		case 2:
			return "1";
		case 4:
			return "2";
		case 5:
			return "3";
		case 6:
			return "4";
		default:
			return "0";
		}
	}
}
