/*
 * Posts the hash code of a synthesis text to works_synth_sign as its only param.
 * WorksSynthSignParser reads the reply into a Works_synth_signResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.WorksSynthSignParser;
import com.iflytek.uvoice.http.result.Works_synth_signResult;

public class WorksSynthSignRequest extends BaseUVPostRequest{

	/**
	 * The hash code is produced by the caller; this request only forwards the string as
	 * synth_text_hash_code.
	 */
	public String synthTextHashCode;
	public WorksSynthSignRequest(ResultCallback callback, String synthTextHashCode) {
		super(callback, "works_synth_sign");
		this.synthTextHashCode = synthTextHashCode;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new WorksSynthSignParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new Works_synth_signResult();
	}

	@Override
	public String getDataString() {
		ProtocolParams protocolParams=new ProtocolParams();
		protocolParams.addStringParam("synth_text_hash_code",synthTextHashCode );
		return new RequestParamBuilder().buildJsonParams(protocolParams);   
	}

}
