/*
 * Queries the dialog list of one type through the dialog_list_qry action. The type is sent as an
 * integer param, and Dialog_list_qryResult's ResponseParser reads the reply.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.Dialog_list_qryResult;

/**
 * 对话列表查询
 */
public class DialogListQryRequest extends BaseUVPostRequest{
	
	public int type;

	/**
	 * Chains to the token constructor with a null auth token and sets type afterwards. The token
	 * constructor used alone leaves type at 0, and getDataString then sends that 0.
	 */
	public DialogListQryRequest(ResultCallback callback,int type) {
		this(callback,null);
		this.type=type;
	}

	public DialogListQryRequest(ResultCallback callback, String authToken) {
		super(callback, "dialog_list_qry", authToken);
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new Dialog_list_qryResult.ResponseParser();
	}
	
	@Override
	public BaseHttpResult createEmptyResult() {
		return new Dialog_list_qryResult();
	}
	
	@Override
	public String getDataString() {
		// The params are rebuilt on every call, so a type changed after construction is the one
		// that gets sent.
		ProtocolParams protocolParams=new ProtocolParams();
		protocolParams.addIntParam("type", this.type);
		return new RequestParamBuilder().buildJsonParams(protocolParams);
	}
}
