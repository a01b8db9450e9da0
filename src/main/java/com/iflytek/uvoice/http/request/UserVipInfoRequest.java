/*
 * Requests the user's VIP information. getDataString sends only what
 * RequestParamBuilder.fillCommonParams adds to an empty JSON object.
 * UserVipInfoRequestResult.ResponseParser decodes the reply.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;

public class UserVipInfoRequest extends BaseUVPostRequest {

    public UserVipInfoRequest (ResultCallback callback){
        // Delegates with a null tag.
        this(callback,null);
    }

    public UserVipInfoRequest (ResultCallback callback, String tag) {
        super(callback, "user_vip_info", tag);
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserVipInfoRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new UserVipInfoRequestResult();
    }

    @Override
    public String getDataString() {
        JSONObject object = new JSONObject();
        // This static helper fills the object passed in, unlike the other requests, which build
        // their data through a RequestParamBuilder instance and ProtocolParams.
        RequestParamBuilder.fillCommonParams(object);
        return object.toString();
    }

}
