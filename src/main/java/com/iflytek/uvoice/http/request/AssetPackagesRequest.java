/*
 * Requests the asset packages of one type. The body carries only the type and the fixed page size,
 * and AssetPackageResult's parser reads the answer.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.AssetPackageResult;

/**
 * One page of the asset packages of one kind (type) the editors offer.
 */
public class AssetPackagesRequest extends JsonPostRequest {

    /**
     * Sent as pageSize with every request of this class.
     */
    public static final int PAGE_SIZE = 20;

    public int type;

    public AssetPackagesRequest(ResultCallback callback, int type) {
        super(callback, "asset/qry_asset_packages");
        this.type = type;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new AssetPackageResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new AssetPackageResult();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject data = new JSONObject();
        // The type comes from the constructor and selects the kind of package.
        data.put("type", type);
        data.put("pageSize", PAGE_SIZE);
        return data;
    }
}
