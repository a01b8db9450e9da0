/*
 * Builds the POST body for "user_favorites_remove", which deletes several favorites at once. The
 * body is a JSON array of work ids under "works_ids". The reply is read only as a generic
 * BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

import java.util.ArrayList;

/**
 * 删除收藏
 */
public class UserFavoritesRemoveRequest extends BaseUVPostRequest {
    public ArrayList<String> worksIds; // 要删除收藏的作品id列表


    /**
     * @param worksIds       要删除收藏的作品id列表
     */
    public UserFavoritesRemoveRequest(ResultCallback resultCallback, ArrayList<String> worksIds) {
        super(resultCallback, "user_favorites_remove");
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
        // No ProtocolParams is used here. The id list goes straight to buildJsonArrayParams with
        // null as its first argument and "works_ids" as the key.
        return new RequestParamBuilder().buildJsonArrayParams(null, worksIds, "works_ids");
    }


}
