package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * Reports one piece of the user's account information to the server: value is what is reported
 * (an IP, a name or an app user id), infoType what kind it is, for the account userId. The answer
 * only tells whether it was stored.
 */
public class UserUpdateInfoRequest extends BaseUVPostRequest {
    public String value;
    public int infoType;
    public String userId;

    public UserUpdateInfoRequest(String value, int infoType, String userId, ResultCallback callback) {
        super(callback, "user_update_info");
        this.value = value;
        this.infoType = infoType;
        this.userId = userId;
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
        params.addStringParam("info", value);
        params.addIntParam("info_type", infoType);
        params.addStringParam("user_id", userId);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
