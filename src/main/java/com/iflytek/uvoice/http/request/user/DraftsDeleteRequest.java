/*
 * Deletes a batch of drafts by id, and reads the reply with the generic BaseResultParser into a
 * BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

import java.util.ArrayList;

/**
 * DraftsDeleteRequest
 * 草稿删除
 *  1. Array drafts_ids;
 */
public class DraftsDeleteRequest extends BaseUVPostRequest {

    /**
     * 草稿id集合
     */
    public ArrayList<String> draftsIds;

    /**
     * The list is stored by reference, not copied, so changes made to it before sending change the
     * body.
     */
    public DraftsDeleteRequest(ResultCallback resultCallback, ArrayList<String> draftsIds) {
        super(resultCallback, "user_drafts_del");
        this.draftsIds = draftsIds;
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
        RequestParamBuilder builder = new RequestParamBuilder();
        // Unlike the other delete requests, no ProtocolParams is passed here, so the id list under
        // drafts_ids is the only content given to buildJsonArrayParams.
        return  builder.buildJsonArrayParams(null,draftsIds,"drafts_ids");
    }


}
