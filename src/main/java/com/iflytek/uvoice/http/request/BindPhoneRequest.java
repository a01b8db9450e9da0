package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserLoginParser;
import com.iflytek.uvoice.http.result.user.User_loginResult;

/**
 * Binds a phone number that needs no SMS code (one the device itself vouches for) to the account
 * of a login session; the answer is the logged-in user, as for a login.
 */
public class BindPhoneRequest extends BaseUVPostRequest {
    public String phone;
    public int bindType;
    public String session;

    public BindPhoneRequest(String phone, int bindType, String session, ResultCallback callback) {
        super(callback, "user_bind_phone");
        this.phone = phone;
        this.bindType = bindType;
        this.session = session;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserLoginParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_loginResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("phone", phone);
        params.addIntParam("bind_type", bindType);
        params.addStringParam("session", session);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
