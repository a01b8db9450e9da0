/*
 * Queries the paged scene list from "scene_list_qry2" using only the paging parameters of the
 * parent PagedRequest. The reply is parsed by the parser nested in ScenesRequestResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.ScenesRequestResult;

public class SceneListRequest extends PagedRequest {
    public SceneListRequest(ResultCallback callback) {
        super("scene_list_qry2", callback);
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new ScenesRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new ScenesRequestResult();
    }

    @Override
    public String getDataString() {
        // No filter is added, so the body is exactly the paging parameters serialized to JSON.
        ProtocolParams params = buildPageParams();
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
