/*
 * Exchanges a redeem code through the redeem_code_exchange action. The code is posted as
 * redeem_code, and ExchangeCodeRequestResult's ResponseParser reads the reply.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.ExchangeCodeRequestResult;

public class RedeemCodeExchangeRequest extends BaseUVPostRequest{
	public String redeemCode;
	
	/**
	 * This form takes the code first and the callback second, the reverse of the other
	 * constructor. It passes a null auth token and assigns the code after super returns.
	 */
	public RedeemCodeExchangeRequest(String redeemCode , ResultCallback callback) {
		this(callback, null);
		this.redeemCode = redeemCode;
	}

	/**
	 * Used alone, this constructor leaves redeemCode null, and getDataString hands that null to
	 * addStringParam.
	 */
	public RedeemCodeExchangeRequest(ResultCallback callback, String authToken) {
		super(callback, "redeem_code_exchange", authToken);
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new ExchangeCodeRequestResult.ResponseParser();
	}
	
	@Override
	public BaseHttpResult createEmptyResult() {
		return new ExchangeCodeRequestResult();
	}

	@Override
	public String getDataString() {
		ProtocolParams protocolParams=new ProtocolParams();
		protocolParams.addStringParam("redeem_code", this.redeemCode);
		return new RequestParamBuilder().buildJsonParams(protocolParams);
	}
}
