/*
 * Checks for an app upgrade. At construction time it reads the installed version name through
 * PackageInfoUtils and passes it as "app_version" to the UrlProtocolRequest constructor.
 * UpgradeConfigParser fills an App_upgradeResult.
 */
package com.iflytek.uvoice.http.request.config;

import com.iflytek.common.system.PackageInfoUtils;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.UrlProtocolRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.http.parser.config.UpgradeConfigParser;
import com.iflytek.uvoice.http.result.config.App_upgradeResult;

/**
 * 描述: App更新配置
 */
public class AppUpgradeRequest extends UrlProtocolRequest {

	/**
	 * 构造app升级更新请求
	 *
	 * @param callback 回调
	 */
	public AppUpgradeRequest(ResultCallback callback) {

		// The version is read once, here, so each request carries the version installed when it
		// was created.
		super(callback, "app_upgrade", buildAppVersionParams());
	}

	/**
	 * 设置本地版本信息
	 *
	 * @return 请求的参数
	 */
	public static ProtocolParams buildAppVersionParams() {

		ProtocolParams protocolParams = new ProtocolParams();

		// Needs UVoiceApplication.getInstance() to return a non-null instance by this point,
		// because getPackageName is called on it directly.
		protocolParams.addStringParam("app_version", PackageInfoUtils.getVersionName(UVoiceApplication.getInstance(), UVoiceApplication.getInstance().getPackageName()));

		return protocolParams;

	}


	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new UpgradeConfigParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new App_upgradeResult();
	}
}
