/*
 * Requests the detail of one common speaker from "asset/common_speaker_detail" through
 * JsonPostRequest. buildParams puts commonId into a fastjson JSONObject, and the nested parser
 * turns the reply into a DetailSpeakerSearchListResult.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.DetailSpeakerSearchListResult;

public class CommonSpeakerDetailRequest extends JsonPostRequest {
    public int commonId;

    /**
     * Uses a null userId and then stores the id. The other constructor leaves commonId at 0.
     */
    public CommonSpeakerDetailRequest(int commonId,ResultCallback callback){
        this(callback, null);
        this.commonId=commonId;
    }
    public CommonSpeakerDetailRequest(ResultCallback callback, String userId) {
        super( callback, "asset/common_speaker_detail", userId);
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new DetailSpeakerSearchListResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new DetailSpeakerSearchListResult();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject jsonObject= new JSONObject();
        // Sent under the camelCase key "commonId", not the snake_case keys used by the
        // ProtocolParams-based requests.
        jsonObject.put("commonId", commonId);
        return jsonObject;
    }
}
