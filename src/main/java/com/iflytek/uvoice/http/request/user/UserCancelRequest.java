/*
 * Requests cancellation of a user account by sending the user id and a reason as JSON, and
 * BaseResultParser reads the reply into a BaseResult.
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

/**
 * UserCancelRequest
 * 1. 参数：String uid;
 * 2. 参数：String reason;
 */
public class UserCancelRequest extends BaseUVPostRequest {
    /**
     * 用户id
     */
    public String uid;
    /**
     * 注销原因
     */
    public String reason ;
    /**
     * The constructor stores both strings unchanged; no check on the id or reason happens here.
     */
    public UserCancelRequest(ResultCallback resultCallback,String uid,String reason) {
        super(resultCallback, "user_cancel");
        this.uid = uid;
        this.reason = reason;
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

        // Both keys are always present, so a null reason still goes through addStringParam.
        params.addStringParam("uid",uid);
        params.addStringParam("reason",reason);

        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }
}
