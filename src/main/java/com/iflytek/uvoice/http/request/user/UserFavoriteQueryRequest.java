/*
 * Builds the POST body for "user_favorite_qry", which checks whether the user has favorited one
 * work. UserFavoriteQueryParser reads the reply into a User_favorite_qryResult. The body carries
 * the work id and an int flag that asks for work details.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserFavoriteQueryParser;
import com.iflytek.uvoice.http.result.user.User_favorite_qryResult;

/**
 * 判断用户是否收藏指定作品
 */
public class UserFavoriteQueryRequest extends BaseUVPostRequest {
    public String worksId; // 作品id
    public int needWorks; //是否需要收藏的作品信息

    public UserFavoriteQueryRequest(ResultCallback resultCallback, String worksId, int needWorks) {
        super(resultCallback, "user_favorite_qry");
        this.worksId = worksId;
        this.needWorks = needWorks;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserFavoriteQueryParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_favorite_qryResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams mProtocolParams = new ProtocolParams();
        // The wire keys are snake_case ("works_id", "need_works"), while the fields are camelCase.
        // Both values are sent unconditionally.
        mProtocolParams.addStringParam("works_id", worksId);
        mProtocolParams.addIntParam("need_works", needWorks);
        return new RequestParamBuilder().buildJsonParams(mProtocolParams);
    }


}
