/*
 * Queries text templates for a tag through text_template_list_qry2 as a paged request. The start
 * index and count go to PagedRequest, whose page params getDataString extends with the tag, and
 * TextTemplatesRequestResult's ResponseParser reads the reply.
 */
package com.iflytek.uvoice.http.request;

import android.util.Log;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.TextTemplatesRequestResult;

public class TextTemplatesRequest extends PagedRequest {

    public String tag;

    public TextTemplatesRequest(String tag, int startIndex, int count, ResultCallback callback) {
        // Unlike the other paged requests here, the caller chooses the start index and count, and
        // they are passed straight to the PagedRequest constructor.
        super("text_template_list_qry2", startIndex, count, callback);
        this.tag = tag;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new TextTemplatesRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new TextTemplatesRequestResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams protocolParams = buildPageParams();
        protocolParams.addStringParam("tag", tag);
        // The logged JSON and the returned body are separate builds of the same params.
        Log.d("TextTemplatesRequest", "getContent: " +new RequestParamBuilder().buildJsonParams(protocolParams));

        return new RequestParamBuilder().buildJsonParams(protocolParams);
    }

}
