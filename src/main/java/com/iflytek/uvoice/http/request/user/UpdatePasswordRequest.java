/*
 * Changes the account password by posting the current and new passwords as source_pwd and new_pwd,
 * and BaseResultParser reads the reply into a BaseResult.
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

public class UpdatePasswordRequest extends BaseUVPostRequest{
    public String sourcePwd;
    public String newPwd;

    /**
     * Argument order is old password, then new password. Both are Strings, so a swap compiles
     * silently.
     */
    public UpdatePasswordRequest(ResultCallback resultCallback,String sourcePwd, String newPwd) {
        super(resultCallback, "user_update_pwd");
        this.sourcePwd = sourcePwd;
        this.newPwd = newPwd;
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
        // Both values are written as given, with no local check for null, empty or equal
        // passwords.
        params.addStringParam("source_pwd",sourcePwd);
        params.addStringParam("new_pwd",newPwd);
        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }
}
