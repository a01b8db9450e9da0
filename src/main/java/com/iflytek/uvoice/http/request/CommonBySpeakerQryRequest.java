/*
 * Posts a "common_by_speaker_qry" query that sends one speaker number as JSON. The reply is parsed
 * with the parser nested in CommonBySpeakerQryResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.CommonBySpeakerQryResult;

public class CommonBySpeakerQryRequest extends BaseUVPostRequest {


    public String speakerNo;

    /**
     * Delegates with a null userId and only then sets speakerNo, because the assignment cannot
     * come before the this(...) call.
     */
    public CommonBySpeakerQryRequest(String speakerNo, ResultCallback callback) {
        this(callback, null);
        this.speakerNo=speakerNo;
    }

    /**
     * This constructor leaves speakerNo null. The caller must set the public field before the body
     * is built; otherwise null is passed to addStringParam.
     */
    public CommonBySpeakerQryRequest(ResultCallback callback, String userId) {
        super(callback, "common_by_speaker_qry", userId);
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new CommonBySpeakerQryResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new CommonBySpeakerQryResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("speaker_no", speakerNo);
        LogUtil.debug("CommonBySpeakerQryRequest","getContent addStringParam speaker_no="+speakerNo);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
