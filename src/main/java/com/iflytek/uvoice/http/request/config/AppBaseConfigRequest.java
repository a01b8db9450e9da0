/*
 * Fetches the app's base configuration for a version. The constructor cuts the last dotted part
 * off the version string. getDataString sends the result as "app_version", and AppBaseConfigParser
 * produces the result.
 */
package com.iflytek.uvoice.http.request.config;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.config.AppBaseConfigParser;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;

/**
 * 描述: App基本配置信息
 */

public class AppBaseConfigRequest extends BaseUVPostRequest {

	public String appVersion;

	public AppBaseConfigRequest(ResultCallback callback, String appVersion) {
		super(callback, "app_base_config");
		// Keeps everything before the last dot, so "3.2.1" becomes "3.2". A string with no dot
		// makes lastIndexOf return -1, and substring then throws. A null string throws before any
		// request is built.
		this.appVersion = appVersion.substring(0, appVersion.lastIndexOf("."));
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new AppBaseConfigParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new AppBaseConfigResult();
	}

	@Override
	public String getDataString() {

		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("app_version", appVersion);
		String data = new RequestParamBuilder().buildJsonParams(protocolParams);
		return data;

	}

}
