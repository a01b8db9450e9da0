/*
 * Posts a paged price-list query for one common speaker to the common_speaker_price action. The
 * base request sends the JSON from getDataString, and CommonSpeakerPriceListParser reads the reply
 * into a CommonSpeaker_price_listResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.CommonSpeakerPriceListParser;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;

public class CommonSpeakerPriceRequest extends BaseUVPostRequest {
	public int commonId;
	public int pageSize;
	public int pageIndex;

	/**
	 * The arguments run pageSize then pageIndex, the reverse of the assignments below. Swapping
	 * them at a call site silently asks for the wrong page.
	 */
	public CommonSpeakerPriceRequest(ResultCallback callback, int commonId, int pageSize , int pageIndex) {
		super(callback, "common_speaker_price");
		this.commonId = commonId;
		this.pageIndex = pageIndex;
		this.pageSize = pageSize;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new CommonSpeakerPriceListParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new CommonSpeaker_price_listResult();
	}

	@Override
	public String getDataString() {
		// The three values are added as integer params under snake_case keys and serialized
		// together by RequestParamBuilder. None of them is range-checked here.
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addIntParam("common_id",commonId);
		protocolParams.addIntParam("page_index" , pageIndex);
		protocolParams.addIntParam("page_size",pageSize);
		return new RequestParamBuilder().buildJsonParams(protocolParams);
	}
}
