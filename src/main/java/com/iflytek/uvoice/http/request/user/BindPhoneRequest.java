/*
 * Builds the POST body that binds a phone number to the account, and names UserLoginParser and
 * User_loginResult as the parser and empty result for the reply. The constructor stores the phone
 * and the optional code, and getDataString turns them into JSON through ProtocolParams and
 * RequestParamBuilder.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserLoginParser;
import com.iflytek.uvoice.http.result.user.User_loginResult;

public class BindPhoneRequest extends BaseUVPostRequest {

    /**
     * 手机号
     */
    public String phone;

    /**
     * 验证码，有值时才传
     */
    public String validateCode;

    public BindPhoneRequest(String phone, String validateCode, ResultCallback resultCallback) {
        super(resultCallback,"user_bind_phone");
        this.phone = phone;
        this.validateCode = validateCode;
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
        // The code is optional. With validateCode null or "", only phone is written. With "1234",
        // both phone and validate_code are sent.
        if (validateCode != null && !validateCode.isEmpty()){
            params.addStringParam("validate_code", validateCode);
        }
        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }
}
