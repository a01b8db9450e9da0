/*
 * Queries the works of one speaker from "speaker_works_qry" as a page-indexed request. The parent
 * PageIndexedRequest receives the page index, the total-count flag, the enabled flag and a
 * ProtocolParams holding the speaker number. SpeakerWorksQryParser turns the reply into a
 * SpeakerWorksQryResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.PageIndexedRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.SpeakerWorksQryParser;
import com.iflytek.uvoice.http.result.SpeakerWorksQryResult;

public class SpeakerWorksQryRequest extends PageIndexedRequest {

    public SpeakerWorksQryRequest(ResultCallback callback, int pageIndex, int needTotalCount,
            boolean needEnabled, String speakerNo) {
        // The speaker params are built by a static helper because instance methods cannot run
        // before super(...) returns.
        super(callback, "speaker_works_qry", pageIndex, needTotalCount, needEnabled,
                buildSpeakerNoParams(speakerNo));
    }

    public static ProtocolParams buildSpeakerNoParams(String speakerNo) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("speaker_no", speakerNo);
        return params;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new SpeakerWorksQryParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new SpeakerWorksQryResult();
    }
}
