/*
 * Updates an H5 work identified by worksId, optionally changing its status_at and audio_url, and
 * reads the reply with BaseResultParser into BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

public class H5WorksUpdateRequest extends BaseUVPostRequest {
    public String worksId;
    public String statusAt;
    public String audioUrl;


    /**
     * The constructor parameter is named workId but is stored in worksId, the field sent as
     * works_id.
     */
    public H5WorksUpdateRequest(ResultCallback resultCallback,String workId,String statusAt,String audioUrl) {
        super(resultCallback, "h5_works_update");
        this.worksId = workId;
        this.statusAt = statusAt;
        this.audioUrl = audioUrl;
    }
    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BaseResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("works_id",worksId);
        // Blank values are left out rather than sent, so a caller can update just one of the two
        // optional fields. For example, statusAt "" with audioUrl set sends only works_id and
        // audio_url.
        if(StringUtils2.isNotBlank(statusAt)){
            params.addStringParam("status_at",statusAt);
        }
        if( StringUtils2.isNotBlank(audioUrl)){
            params.addStringParam("audio_url",audioUrl);
        }
        RequestParamBuilder builder = new RequestParamBuilder();
        return builder.buildJsonParams(params);
    }
}
