/*
 * Posts a "vip_price_list" query whose body holds only the common parameters from
 * RequestParamBuilder.fillCommonParams. The reply is parsed with the parser nested in
 * VipPriceListRequestResult.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.VipPriceListRequestResult;

public class VipPriceListRequest extends BaseUVPostRequest {
    public VipPriceListRequest(ResultCallback callback) {
        // Delegates with a null userId.
        this(callback, null);
    }

    public VipPriceListRequest(ResultCallback callback, String userId) {
        super(callback, "vip_price_list", userId);
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VipPriceListRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new VipPriceListRequestResult();
    }

    @Override
    public String getDataString() {
        // A new JSONObject is built on each call, and no endpoint-specific key is added before it
        // is serialized.
        JSONObject paramsObj = new JSONObject();
        RequestParamBuilder.fillCommonParams(paramsObj);
        String content = paramsObj.toString();

        return content;
    }
}
