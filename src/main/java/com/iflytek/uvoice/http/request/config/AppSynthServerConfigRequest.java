/*
 * Asks for synthesis server settings for a province name. The name goes into ProtocolParams under
 * "province_name" through a static builder, because the parameters must exist before the
 * superclass constructor runs. SynthServerConfigParser fills an App_cfg_synth_serverResult.
 */
package com.iflytek.uvoice.http.request.config;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.UrlProtocolRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.config.SynthServerConfigParser;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;

/**
 * 根据省名称获合成服务器信息
 */
public class AppSynthServerConfigRequest extends UrlProtocolRequest {

	/**
	 * 根据省名称获合成服务器信息
	 *
	 * @param callback     the result callback.
	 * @param provinceName 省的名称
	 */
	public AppSynthServerConfigRequest(ResultCallback callback, String provinceName) {
		super(callback, "app_cfg_synth_server", buildProvinceNameParams(provinceName));
	}

	/**
	 * 构造省名称的请求参数
	 *
	 * @param provinceName 省的名称
	 * @return 请求的参数
	 */
	public static ProtocolParams buildProvinceNameParams(String provinceName) {
		ProtocolParams protocolParams = new ProtocolParams();
		// The name is passed through unchanged. No trimming or null check happens here.
		protocolParams.addStringParam("province_name", provinceName);
		return protocolParams;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new SynthServerConfigParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new App_cfg_synth_serverResult();
	}
}
