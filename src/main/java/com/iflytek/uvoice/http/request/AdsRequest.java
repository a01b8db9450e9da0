package com.iflytek.uvoice.http.request;

import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.PostRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.AdsResultParser;
import com.iflytek.uvoice.http.result.AdsResult;

import java.nio.charset.Charset;

/**
 * Asks the ad service, beside the API, for the ad of the "mine" page. The body is the device
 * description that every API request carries as its base-param header; the answer is read by
 * AdsResultParser.
 */
public class AdsRequest extends PostRequest {

    public AdsRequest(ResultCallback callback) {
        super(AppFlags.appId + "ads", callback, "ads");
    }

    @Override
    public byte[] getBody() {
        return new RequestParamBuilder().buildDeviceParams().toJSONString().getBytes(Charset.forName("UTF-8"));
    }

    @Override
    public String getBodyContentType() {
        return "application/json";
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new AdsResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new AdsResult();
    }
}
