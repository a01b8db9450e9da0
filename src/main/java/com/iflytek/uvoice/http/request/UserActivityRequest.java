/*
 * Reports the activation. The ip given to the constructor is the only field of the JSON data, and
 * the plain BaseResultParser and BaseResult handle the reply.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * Reports that the app was activated on this device, with the device's network IP.
 */
public class UserActivityRequest extends BaseUVPostRequest {
    /**
     * Public and not final, so a caller may set it after construction and before the data is
     * built; it is sent as "ip".
     */
    public String ip;

    /**
     * Takes the ip before the callback, the reverse of most requests here.
     */
    public UserActivityRequest(String ip, ResultCallback callback) {
        super(callback, "user_active");
        this.ip = ip;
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
        params.addStringParam("ip", ip);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
