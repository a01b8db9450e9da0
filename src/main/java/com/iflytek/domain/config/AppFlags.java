package com.iflytek.domain.config;

public class AppFlags {

	/**
	 *appCode
	 */
	public static String appId;

	public static String appSecret;

	/**
	 *产品编码信息
	 */
	public static String productCode;

	/**
	 *渠道
	 */
	public static String appChannel;

	public static String appName;

	/**
	 *versioncode
	 */
	public static int appVersionCode;

	/**
	 *
	 * 是否开启调试模式
	 */
	public static boolean debugEnabled;

	/**
	 *编译时间
	 */
	public static String buildTime;

	/**
	 * True only when productCode equals this literal exactly. A null productCode gives false.
	 */
	public static boolean isUvVersion() {
		if (productCode != null && "UV010001".equals(productCode)) {
			return true;
		}
		return false;
	}

}
