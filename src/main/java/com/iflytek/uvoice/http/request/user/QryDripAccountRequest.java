/*
 * Builds the POST body for "qry_drip_account", which queries a visitor account. It also tags the
 * request with the platform and device id. The caller supplies the parser, and the empty result is
 * a plain BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import android.text.TextUtils;

import com.iflytek.account.AccountApi;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * 查询游客账号
 */
public class QryDripAccountRequest extends BaseUVPostRequest {
    public String uid;
    /**
     * getParser returns this parser, so a caller that passes null has no parser for the reply.
     */
    public BaseResultParser responseParser;

    public QryDripAccountRequest(ResultCallback resultCallback, String uid, BaseResultParser responseParser) {
        super(resultCallback, "qry_drip_account");
        this.uid = uid;
        this.responseParser = responseParser;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return responseParser;
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams mProtocolParams = new ProtocolParams();
        if (!TextUtils.isEmpty(uid)) {//指定uid时才传
            mProtocolParams.addStringParam("uid", uid);
        }
        // modelId is always the literal "Android".
        mProtocolParams.addStringParam("modelId", "Android");
        // devId is read from the AccountApi singleton's config each time the body is built, not
        // when the request is constructed.
        mProtocolParams.addStringParam("devId", AccountApi.getInstance().getConfig().getDevId());
        return new RequestParamBuilder().buildJsonParams(mProtocolParams);
    }
}
