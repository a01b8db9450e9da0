/*
 * Posts a "user_right_list" query whose body holds only the common parameters. The reply is parsed
 * with the parser nested in VipRightListResult.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.VipRightListResult;

public class UserRightListRequest extends BaseUVPostRequest {

    public UserRightListRequest(ResultCallback callback) {
        super(callback, "user_right_list");
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VipRightListResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new VipRightListResult();
    }

    @Override
    public String getDataString() {
        // Unlike the ProtocolParams-based requests, the body is a fastjson JSONObject filled by
        // RequestParamBuilder.fillCommonParams and turned into a string with toString. Nothing
        // endpoint-specific is added.
        JSONObject paramsObj = new JSONObject();

        RequestParamBuilder.fillCommonParams(paramsObj);
        String content = paramsObj.toString();

        return content;
    }
}
