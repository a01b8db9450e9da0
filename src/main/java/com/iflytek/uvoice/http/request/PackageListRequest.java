/*
 * Requests a page of the package list. pageSize and pageIndex are stored by the constructor and
 * written into the JSON by buildParams, and PackageListResult.ResponseParser decodes the reply.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.PackageListResult;

public class PackageListRequest extends JsonPostRequest {

    public int pageSize;       // 每页大小
    public int pageIndex;         // 页码，从0开始

    public PackageListRequest(ResultCallback callback) {
        // Defaults ask for page 0 with room for 999 entries, so one call can fetch the whole list
        // unless it is longer than that.
        this(callback,999,0);
    }

    public PackageListRequest(ResultCallback callback,
                              int pageSize, int pageIndex) {
        super(callback, "asset/packages/listAll");
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new PackageListResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new PackageListResult();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject object = new JSONObject();
        object.put("pageSize",pageSize);
        // Both fields are read at build time, so changing them after construction changes which
        // page is asked for.
        object.put("pageIndex",pageIndex);
        return object;
    }
}
