/*
 * Sends one scene number as the JSON body of a post and supplies an empty SceneQry2Result for the
 * reply. The two constructors differ only in whether a userId is given; the shorter one passes
 * null.
 */
package com.iflytek.uvoice.http.request;

import android.util.Log;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.SceneQry2Parser;
import com.iflytek.uvoice.http.result.SceneQry2Result;

/**
 * Despite its name, this class posts to "scene_qry2". It parses the reply with SceneQry2Parser
 * into a SceneQry2Result.
 */
public class RingH5UrlGenRequest2 extends BaseUVPostRequest {
    /**
     * Final, so the scene number is fixed at construction and the body is the same each time it is
     * built.
     */
    public final int sceneNo;

    public RingH5UrlGenRequest2(ResultCallback callback, int sceneNo) {
        this(callback, null, sceneNo);
    }

    public RingH5UrlGenRequest2(ResultCallback callback, String userId, int sceneNo) {
        super(callback, "scene_qry2",userId);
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
        // The JSON is built twice, once for the debug log and once for the return value. Both come
        // from the same params, so they match.
        Log.d("RingH5UrlGenRequest", "getContent: " + new RequestParamBuilder().buildJsonParams(params));
        return new RequestParamBuilder().buildJsonParams(params);
    }

}
