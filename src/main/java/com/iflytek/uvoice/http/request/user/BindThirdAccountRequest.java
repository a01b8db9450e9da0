/*
 * Binds a third-party account by posting its type, authorization code and topenid as JSON, plus
 * the current session when UserAccountManager holds one. Replies are parsed by
 * UserBindThirdAccountParser into User_bind_third_accountResult.
 */
package com.iflytek.uvoice.http.request.user;

import android.text.TextUtils;

import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserBindThirdAccountParser;
import com.iflytek.uvoice.http.result.user.User_bind_third_accountResult;

public class BindThirdAccountRequest extends BaseUVPostRequest {
    /**
     * 第三方账号类型
     */
    public String type;
    /**
     * 授权码
     */
    public String code;
    /**
     * 第三方用户的唯一标识
     */
    public String topenid;

    /**
     * The constructor does not set topenid, so that public field keeps whatever the caller assigns
     * before getDataString runs, or null.
     */
    public BindThirdAccountRequest(ResultCallback resultCallback,String type,String code) {
        super(resultCallback,"user_bind_third_account");
        this.type = type;
        this.code = code;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserBindThirdAccountParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_bind_third_accountResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        //Session 不为空时塞到参数里面
        String session = UserAccountManager.getInstance().getSession();
        // The session is read when the body is built, not at construction, so a session set after
        // the request was created is still included. A null or empty session leaves the key out.
        if (!TextUtils.isEmpty(session)) {
            params.addStringParam("dripSession", session);

        }
        params.addStringParam("type",type);
        params.addStringParam("code",code);
        params.addStringParam("topenid",topenid);

        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }
}
