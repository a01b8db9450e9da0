/*
 * Fetches the user activity configuration under the "user_activity_config" name. No
 * request-specific parameters are sent. UserActivityConfigParser produces a
 * UserActivityConfigResult.
 */
package com.iflytek.uvoice.http.request.config;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.config.UserActivityConfigParser;
import com.iflytek.uvoice.http.result.config.UserActivityConfigResult;

/**
 * 描述: 用户活动配置
 */

public class UserActivityConfigRequest extends BaseUVPostRequest {

	public UserActivityConfigRequest(ResultCallback callback) {
		super(callback, "user_activity_config");
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new UserActivityConfigParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new UserActivityConfigResult();
	}

	@Override
	public String getDataString() {

		ProtocolParams protocolParams = new ProtocolParams();
		// An empty ProtocolParams is still passed through buildJsonParams, so the data is whatever
		// that builder produces with no fields added.
		return new RequestParamBuilder().buildJsonParams(protocolParams);
	}

}
