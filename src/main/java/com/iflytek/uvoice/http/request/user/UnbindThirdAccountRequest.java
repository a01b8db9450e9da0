/*
 * Unbinds a third-party account of the given type. It posts the type as JSON, plus the current
 * session when one is present, and UserBindThirdAccountStubParser reads the reply into a plain
 * BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import android.text.TextUtils;

import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserBindThirdAccountStubParser;

public class UnbindThirdAccountRequest extends BaseUVPostRequest{

    public String accountType;

    public UnbindThirdAccountRequest(ResultCallback resultCallback,String accountType) {
        super(resultCallback, "user_unbind_third_account");
        this.accountType = accountType;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserBindThirdAccountStubParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();

        //Session 不为空时塞到参数里面
        String session = UserAccountManager.getInstance().getSession();
        // The session is fetched from UserAccountManager when the body is built. A null or empty
        // session leaves the key out instead of sending an empty value.
        if (!TextUtils.isEmpty(session)) {
            params.addStringParam("dripSession", session);

        }
        // The field accountType is sent under the key type, the same key the bind request uses.
        params.addStringParam("type",accountType);


        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }
}
