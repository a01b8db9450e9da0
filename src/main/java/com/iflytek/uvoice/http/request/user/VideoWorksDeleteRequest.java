/*
 * Deletes a user's video works. The user id goes into a ProtocolParams and the work ids are
 * attached as a JSON array under works_ids. BaseResultParser reads the reply into a BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

import java.util.List;

public class VideoWorksDeleteRequest extends BaseUVPostRequest {
    /**
     * 用户id
     */
    public String userId;
    /**
     * 合成记录id列表
     */
    public List<String> worksIds;

    /**
     * userId comes before the id list, and the list is held by reference, not copied.
     */
    public VideoWorksDeleteRequest(ResultCallback resultCallback,String userId,List<String> worksIds) {
        super(resultCallback, "video_works_delete");
        this.userId = userId;
        this.worksIds = worksIds;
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
        params.addStringParam("user_id",userId);

        RequestParamBuilder builder = new RequestParamBuilder();
        // user_id is added before the params reach buildJsonArrayParams, so it sits in the same
        // body as the ids.
        return builder.buildJsonArrayParams(params, worksIds, "works_ids");
    }
}
