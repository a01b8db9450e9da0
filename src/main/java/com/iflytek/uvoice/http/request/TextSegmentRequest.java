/*
 * Posts a text and a line length to the text_segment action as the text and line_len params.
 * TextSegmentParser reads the reply into a TextSegmentResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.TextSegmentParser;
import com.iflytek.uvoice.http.result.TextSegmentResult;

public class TextSegmentRequest extends BaseUVPostRequest {
	
	public String text;
	public int lineLen;
	
	public TextSegmentRequest(ResultCallback callback,String text) {
		// The short form passes no auth token and a line length of 50.
		this(callback, null,text,50);
	}

	public TextSegmentRequest(ResultCallback callback, String authToken,String text,int lineLen) {
		super(callback, "text_segment", authToken);
		this.text=text;
		this.lineLen=lineLen;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new TextSegmentParser();
	}
	
	@Override
	public BaseHttpResult createEmptyResult() {
		return new TextSegmentResult();
	}
	
	@Override
	public String getDataString() {
		ProtocolParams protocolParams=new ProtocolParams();
		// Neither the text nor lineLen is checked here, so a null text or a zero length is passed
		// to the params unchanged.
		protocolParams.addStringParam("text", text);
		protocolParams.addIntParam("line_len", lineLen);
		return new RequestParamBuilder().buildJsonParams(protocolParams);
	}
}
