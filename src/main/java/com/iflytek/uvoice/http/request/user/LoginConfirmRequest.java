/*
 * Builds the POST body for the "login_confirm" operation from a login type, a visitor session, a
 * phone number and a third-party id. UserLoginParser reads the reply, and User_loginResult is the
 * empty result.
 */
package com.iflytek.uvoice.http.request.user;

import android.text.TextUtils;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserLoginParser;
import com.iflytek.uvoice.http.result.user.User_loginResult;

/**
 * 登录确认
 */
public class LoginConfirmRequest extends BaseUVPostRequest {
    public int type;// 登录类型
    public String dripSession;//游客sessionId
    public String phone;//用户手机号
    public String thirdId;//用户第三方Id

    public LoginConfirmRequest(ResultCallback resultCallback, String dripSession, int type, String phone, String thirdId) {
        // The second argument is the operation name that the base request sends with this body.
        super(resultCallback, "login_confirm");
        this.type = type;
        this.dripSession = dripSession;
        this.phone = phone;
        this.thirdId = thirdId;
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
        ProtocolParams mProtocolParams = new ProtocolParams();
        // A null or empty visitor session leaves the dripSession key out of the body completely.
        if (!TextUtils.isEmpty(dripSession)) {
            mProtocolParams.addStringParam("dripSession", dripSession);
        }
        mProtocolParams.addIntParam("type", type);
        // phone and thirdId are added as given, without the empty check that dripSession gets.
        mProtocolParams.addStringParam("phone", phone);
        mProtocolParams.addStringParam("thirdId", thirdId);
        return new RequestParamBuilder().buildJsonParams(mProtocolParams);
    }
}
