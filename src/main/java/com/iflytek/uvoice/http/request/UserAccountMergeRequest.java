/*
 * Merges user accounts under the "user_account_merge" name. The two string fields go into
 * ProtocolParams under the keys "rcode" and "dripSession". The plain BaseResultParser and
 * BaseResult handle the reply, so only the shared result fields come back.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * 描述：[账户合并]
 */

public class UserAccountMergeRequest extends BaseUVPostRequest{
	public String rcode;
	public String dripSession;

	public UserAccountMergeRequest(ResultCallback callback,String rcode,String dripSession) {
		// Uses the superclass constructor without a tag.
		super(callback, "user_account_merge");
		this.rcode = rcode;
		this.dripSession = dripSession;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new BaseResultParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new BaseResult();
	}

	@Override
	public String getDataString() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("rcode",rcode);
		protocolParams.addStringParam("dripSession",dripSession);
		// Both values are read from the fields when data is built, not when the request is
		// constructed.
		String data = new RequestParamBuilder().buildJsonParams(protocolParams);
		return data;
	}
}
