/*
 * Fetches one scene. The scene number given to the constructor is the only data, sent as
 * "scene_no", and SceneQry2Parser fills a SceneQry2Result with the reply.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.SceneQry2Parser;
import com.iflytek.uvoice.http.result.SceneQry2Result;

/**
 * One scene by its number, for a draft whose scene is not in the cached scene list.
 */
public class SceneQueryRequest extends BaseUVPostRequest {
    /**
     * Kept as an int and added with addIntParam, not with addStringParam as the string ids of the
     * other requests here are.
     */
    public final int sceneNo;

    public SceneQueryRequest(ResultCallback callback, int sceneNo) {
        // Passes the callback and the name "scene_qry2" to the base request, matching the parser
        // and result types below.
        super(callback, "scene_qry2");
        this.sceneNo = sceneNo;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new SceneQry2Parser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new SceneQry2Result();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addIntParam("scene_no", sceneNo);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
