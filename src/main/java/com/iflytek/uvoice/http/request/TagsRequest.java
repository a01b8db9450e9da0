/*
 * Lists tags of one type through the tag_list_qry2 action as a paged request. getDataString begins
 * with the page params from PagedRequest and adds tag_type, and TagsRequestResult's ResponseParser
 * reads the reply.
 */
package com.iflytek.uvoice.http.request;

import android.util.Log;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.TagsRequestResult;

public class TagsRequest extends PagedRequest {

    public int tagType;

    public TagsRequest(int tagType, ResultCallback callback) {
        // No paging arguments are passed here, so the page params come from whatever PagedRequest
        // holds.
        super("tag_list_qry2", callback);
        this.tagType = tagType;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new TagsRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new TagsRequestResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams protocolParams = buildPageParams();
        protocolParams.addIntParam("tag_type", tagType);
        // The JSON is built twice from the same params, once for the debug log and once as the
        // returned body.
        Log.d("TagsRequest", "getContent: " +new RequestParamBuilder().buildJsonParams(protocolParams));
        return new RequestParamBuilder().buildJsonParams(protocolParams);
    }

}
