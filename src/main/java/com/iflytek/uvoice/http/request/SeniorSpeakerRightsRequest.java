/*
 * Posts a "user_senior_speaker_rights" query with no endpoint-specific parameters.
 * SeniorSpeakerRightListParser turns the reply into a SeniorSpeakerRightListResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.SeniorSpeakerRightListParser;
import com.iflytek.uvoice.http.result.SeniorSpeakerRightListResult;

public class SeniorSpeakerRightsRequest extends BaseUVPostRequest {

    /**
     * Takes only the callback; no userId is passed to the parent, unlike the classes that offer a
     * userId constructor.
     */
    public SeniorSpeakerRightsRequest(ResultCallback resultCallback) {
        super(resultCallback, "user_senior_speaker_rights");
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new SeniorSpeakerRightListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new SeniorSpeakerRightListResult();
    }

    @Override
    public String getDataString() {

        // The params stay empty, so the body is whatever buildJsonParams produces with nothing
        // added.
        ProtocolParams params = new ProtocolParams();

        return new RequestParamBuilder().buildJsonParams(params);
    }
}
