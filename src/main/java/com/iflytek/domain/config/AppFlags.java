package com.iflytek.domain.config;

public class AppFlags {

	/**
	 *appCode
	 */
	public static String appId;

	public static String appSecret;

	/**
	 * Base URL of the signed POST API (BaseUVPostRequest); set with appId from the backend setting.
	 */
	public static String baseUrl;

	/**
	 * The backend's address: the setting uvoice.backend, by default a server on this machine.
	 */
	public static String backend() {
		return System.getProperty("uvoice.backend", "http://127.0.0.1:8731");
	}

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
