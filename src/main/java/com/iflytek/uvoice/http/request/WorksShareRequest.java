/*
 * Posts a share of one work to the works_share action, sending the user id, the work id and a
 * type. WorkShareParser reads the reply into a WorkShareResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.WorkShareParser;
import com.iflytek.uvoice.http.result.WorkShareResult;

public class WorksShareRequest extends BaseUVPostRequest {
	public String worksId;
	public String uid;
	
	public WorksShareRequest(ResultCallback callback,String worksId,String uid) {
		super(callback, "works_share");
		this.worksId = worksId;
		this.uid = uid;
	}
	
	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new WorkShareParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new WorkShareResult();
	}
	
	@Override
	public String getDataString() {
		ProtocolParams protocolParams=new ProtocolParams();
		// uid and worksId are not checked here and are added exactly as the constructor received
		// them.
		protocolParams.addStringParam("uid",uid);
		protocolParams.addStringParam("works_id",worksId);
		// type is always sent as 0, and no constructor argument or field changes it.
		protocolParams.addIntParam("type", 0);
		return new RequestParamBuilder().buildJsonParams(protocolParams);   
	}

}
