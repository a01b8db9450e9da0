/*
 * Queries speakers for the speaker_list_qry2 action as a paged request. getDataString starts from
 * PagedRequest's page params and adds the speaker type, the tag and two integer flags, and
 * SpeakersRequestResult's ResponseParser reads the reply.
 */
package com.iflytek.uvoice.http.request;

import android.util.Log;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.SpeakersRequestResult;

public class SpeakerListRequest2 extends PagedRequest {

    public String speakerType;
    public String tag;
    /**
     * The constructor does not set qryOfflineSpeaker or needTopPrivate. Callers assign them before
     * sending; otherwise both go out as 0.
     */
    public int qryOfflineSpeaker;
    public int needTopPrivate;


    public SpeakerListRequest2(String speakerType, String tag, ResultCallback callback) {
        super("speaker_list_qry2", callback);
        this.speakerType = speakerType;
        this.tag = tag;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new SpeakersRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new SpeakersRequestResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams protocolParams = buildPageParams();
        protocolParams.addStringParam("speaker_type", speakerType);
        protocolParams.addIntParam("qry_offline_speaker", qryOfflineSpeaker);
        protocolParams.addIntParam("need_top_private", needTopPrivate);
        protocolParams.addStringParam("tag", tag);
        // The JSON is built twice from the same params, once for the debug log and once as the
        // returned body.
        Log.d("SpeakersRequest", "getContent: " +new RequestParamBuilder().buildJsonParams(protocolParams));
        return new RequestParamBuilder().buildJsonParams(protocolParams);
    }

}
