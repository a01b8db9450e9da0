/*
 * Asks the speker_price_batch_calc action to price one text for several speakers in a single call.
 * getDataString packs the content, a fixed first page of 50 and an optional scene number into
 * params, and RequestParamBuilder adds the speaker ids as the speaker_ids array.
 * SpeakerPriceBatchCalcParser reads the reply into a Speaker_price_batch_calcResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.SpeakerPriceBatchCalcParser;
import com.iflytek.uvoice.http.result.Speaker_price_batch_calcResult;

import java.util.ArrayList;

public class SpeakerPriceBatchCalcRequest extends BaseUVPostRequest{
	
	public ArrayList<String> speakerIds;
	public String content;
	public int sceneNo ;

	public SpeakerPriceBatchCalcRequest(ResultCallback callback,ArrayList<String> speakerIds, String content,
                                        int sceneNo) {
		super(callback, "speker_price_batch_calc");
		this.speakerIds = speakerIds;
		this.content = content;
        this.sceneNo = sceneNo;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new SpeakerPriceBatchCalcParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new Speaker_price_batch_calcResult();
	}

	@Override
	public String getDataString() {
		ProtocolParams protocolParams=new ProtocolParams();
		protocolParams.addStringParam("content", content);
		// Paging is fixed at index 0 and size 50, and both values are sent as strings rather than
		// integers.
		protocolParams.addStringParam("page_size", "50");
		protocolParams.addStringParam("page_index", "0");
		// A sceneNo of -1 means no scene, so the key is omitted. For example, sceneNo 3 sends
		// scene_no 3, while -1 sends no scene_no at all.
		if (sceneNo != -1){
		    protocolParams.addIntParam("scene_no",sceneNo);
        }
		return new RequestParamBuilder().buildJsonArrayParams(protocolParams,speakerIds,"speaker_ids");
	}
	
	
}
