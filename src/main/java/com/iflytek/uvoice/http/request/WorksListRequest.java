/*
 * Queries the paged works list from "works_list_qry2", adding a speaker type and a tag to the
 * paging parameters of the parent PagedRequest. The reply is parsed by the parser nested in
 * WorksRequestResult.
 */
package com.iflytek.uvoice.http.request;

import android.util.Log;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.WorksRequestResult;

/**
 * @Description: 作品列表查询
 */
public class WorksListRequest extends PagedRequest
{
    /**
     * Kept as a String and sent with addStringParam, unlike SpeakerListRequest, which sends its
     * speaker type as an int.
     */
    public String speakerType;
    public String tag;

    public WorksListRequest(String speakerType, String tag, int currId, int qryType, ResultCallback callback)
    {
        super("works_list_qry2", currId, qryType, callback);
        this.speakerType = speakerType;
        this.tag = tag;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser()
    {
        return new WorksRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult()
    {
        return new WorksRequestResult();
    }

    @Override
    public String getDataString()
    {
        ProtocolParams params = buildPageParams();
        params.addStringParam("speaker_type", speakerType);
        params.addStringParam("tag", tag);
        // The JSON is built once for the debug log and again for the return value, both from the
        // same params.
        Log.d("WorksRequest", "getContent: " + new RequestParamBuilder().buildJsonParams(params));
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
