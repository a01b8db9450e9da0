/*
 * Requests the content_right_list action with no parameters of its own. getDataString sends only
 * the common fields that RequestParamBuilder.fillCommonParams writes into an empty JSON object,
 * and ContentRightListResult's ResponseParser reads the reply.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.ContentRightListResult;

public class ContentRightListRequest extends BaseUVPostRequest{
	
	public ContentRightListRequest(ResultCallback callback) {
		super(callback, "content_right_list");
	}
	
	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return  new ContentRightListResult.ResponseParser();
	}
	
	@Override
	public BaseHttpResult createEmptyResult() {
		return new ContentRightListResult();
	}
	
	@Override
	public String getDataString() {
		// The body is built straight from a fastjson object rather than from ProtocolParams, so
		// only the common fields are present.
		JSONObject data = new JSONObject();
		RequestParamBuilder.fillCommonParams(data);
		return data.toString();
	}
}
