/*
 * Builds the POST body for "user_logout" from a user id and a session id. Each one is sent only
 * when it is non-empty, and the reply is read as a generic BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * 退出登录
 */
public class UserLogoutRequest extends BaseUVPostRequest {
    public String uid;
    public String sessionId;

    public UserLogoutRequest(ResultCallback resultCallback, String uid, String sessionId) {
        super(resultCallback, "user_logout");
        this.uid = uid;
        this.sessionId = sessionId;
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
        ProtocolParams mProtocolParams = new ProtocolParams();
        // isEmpty is called on uid and sessionId directly, so both must be non-null when the body
        // is built. An empty string simply omits that key.
        if (!uid.isEmpty()) {
            mProtocolParams.addStringParam("uid", uid);
        }
        if (!sessionId.isEmpty()) {
            // The session id goes out under the key "sessid", not "sessionId".
            mProtocolParams.addStringParam("sessid", sessionId);
        }

        return new RequestParamBuilder().buildJsonParams(mProtocolParams);
    }
}
