/*
 * Queries one speaker by number from "speaker_qry" through UrlProtocolRequest. SpeakerQryParser
 * turns the reply into a SpeakerQryResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.UrlProtocolRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.SpeakerQryParser;
import com.iflytek.uvoice.http.result.SpeakerQryResult;

public class SpeakerQryRequest extends UrlProtocolRequest {

    public SpeakerQryRequest(ResultCallback callback, String speakerNo) {
        // The params are built by a static helper because no instance method can be called inside
        // the super(...) argument list.
        super(callback, "speaker_qry", buildSpeakerNoParams(speakerNo));
    }

    /**
     * Returns a new ProtocolParams holding only "speaker_no".
     */
    public static ProtocolParams buildSpeakerNoParams(String speakerNo) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("speaker_no", speakerNo);
        return params;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new SpeakerQryParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new SpeakerQryResult();
    }
}
