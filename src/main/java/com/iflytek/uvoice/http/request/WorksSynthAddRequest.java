/*
 * Submits a synthesis job to works_synth_add. getDataString turns the work type, session, audit
 * and sample ids, the offline flag, and the optional scene and draft into params, and
 * RequestParamBuilder appends the SynthInfo list as the synth_infos array. WorksSynthAddParser
 * reads the reply into a Works_synth_addResult. Of the fields, only sceneNo is final; the others
 * can be reassigned before sending.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.WorksSynthAddParser;
import com.iflytek.uvoice.http.result.Works_synth_addResult;

import java.util.ArrayList;

public class WorksSynthAddRequest extends BaseUVPostRequest {

	public ArrayList<SynthInfo> synthInfos;
	public int worksType;
	public String draftId;
	public String sessionId;
	public String sampleWorksId;
	public boolean isOfflineWorks;
    public final int sceneNo;
    public String auditId;

	/**
	 * The arguments are stored on public fields, and getDataString reads them only when the body
	 * is built.
	 */
	public WorksSynthAddRequest(ResultCallback callback, ArrayList<SynthInfo> synthInfos, int worksType, String draftId, String sessionId, String sampleWorksId, boolean isOfflineWorks, int sceneNo, String auditId, int reserved) {

		super(callback, "works_synth_add");
		this.synthInfos = synthInfos;
		this.worksType = worksType;
		this.sessionId = sessionId;
		this.sampleWorksId = sampleWorksId;
		this.draftId = draftId;
		this.isOfflineWorks = isOfflineWorks;
        this.sceneNo = sceneNo;
        this.auditId = auditId;
	}

	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new WorksSynthAddParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new Works_synth_addResult();
	}

	@Override
	public String getDataString() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addIntParam("works_type", worksType);
		// is_temp_works is always the string 0. The offline flag is sent as the string 1 or 0; for
		// example, true gives is_offline_works 1.
		protocolParams.addStringParam("is_temp_works", "0");
		protocolParams.addStringParam("session_id", sessionId);
		protocolParams.addStringParam("audit_id", auditId);
		protocolParams.addStringParam("sample_works_id", sampleWorksId);
		protocolParams.addStringParam("is_offline_works", isOfflineWorks ? "1" : "0");
        // A sceneNo of -1 means no scene, so scene_no is left out.
        if (sceneNo != -1) {
            protocolParams.addIntParam("scene_no", sceneNo);
        }
		// Both a null draftId and the string -1 mean no draft. For example, draftId 42 sends
		// draft_id 42, while -1 omits the key.
		if(draftId != null && !draftId.equals("-1")){
			protocolParams.addStringParam("draft_id", draftId);
		}
		return new RequestParamBuilder().buildJsonArrayParams(protocolParams,synthInfos,"synth_infos");
	}

}
