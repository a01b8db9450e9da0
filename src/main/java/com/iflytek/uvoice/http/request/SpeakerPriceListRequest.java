/*
 * Fetches one speaker's price levels from speaker_price_list using the paging fields inherited
 * from ProtocolPageRequest. getDataString adds speaker_id and then lets addPageParams add the page
 * fields, and SpeakerPriceListParser fills a Speaker_price_listResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.SpeakerPriceListParser;
import com.iflytek.uvoice.http.result.Speaker_price_listResult;

public class SpeakerPriceListRequest extends ProtocolPageRequest {
	
	public String speakerId;

	/**
	 * All the price levels of the speaker, as one first page.
	 */
	public SpeakerPriceListRequest(ResultCallback callback, String speakerId) {
		this(callback, speakerId, 999, 0);
	}

	/**
	 * pageSize and pageIndex are inherited fields, assigned after super returns, so these values
	 * replace whatever the base constructor left in them.
	 */
	public SpeakerPriceListRequest(ResultCallback callback,String speakerId,int pageSize, int pageIndex) {
		super(callback, "speaker_price_list");
		this.speakerId=speakerId;
		this.pageSize=pageSize;
		this.pageIndex=pageIndex;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new SpeakerPriceListParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new Speaker_price_listResult();
	}

	@Override
	public String getDataString() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("speaker_id", this.speakerId);
		// The page fields go into the same params object after speaker_id, and the whole set is
		// serialized once below.
		addPageParams(protocolParams);
		return new RequestParamBuilder().buildJsonParams(protocolParams);
	}
}
