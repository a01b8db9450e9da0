/*
 * Fetches the current user's details with no parameters, and UserDetailQueryParser reads the reply
 * into User_detail_qryResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserDetailQueryParser;
import com.iflytek.uvoice.http.result.user.User_detail_qryResult;

/**
 * UserDetailQryRequest
 * 用户详细信息查询（无参数）
 */
public class UserDetailQryRequest extends BaseUVPostRequest {

    public UserDetailQryRequest(ResultCallback resultCallback) {
        super(resultCallback, "user_detail_qry");

    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserDetailQueryParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_detail_qryResult();
    }

    @Override
    public String getDataString() {
        RequestParamBuilder builder = new RequestParamBuilder();
        // null is passed in place of a ProtocolParams because the request has no fields of its
        // own, so the body holds only what buildJsonParams adds by itself.
        return  builder.buildJsonParams(null);
    }
}
