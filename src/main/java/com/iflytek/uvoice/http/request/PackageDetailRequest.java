/*
 * Requests details of one package by its id. The constructor stores packageId, buildParams sends
 * it as the only JSON field, and PackageDetailResult.ResponseParser decodes the reply.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.PackageDetailResult;

public class PackageDetailRequest extends JsonPostRequest {

    /**
     * Read each time buildParams runs rather than captured at construction, so a value assigned
     * after construction is the one sent.
     */
    public int packageId;

    public PackageDetailRequest(ResultCallback callback,int packageId) {
        super(callback, "asset/packages/qry_by_id");
        this.packageId = packageId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new PackageDetailResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new PackageDetailResult();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject object = new JSONObject();
        object.put("packageId",packageId);
        return object;
    }
}
