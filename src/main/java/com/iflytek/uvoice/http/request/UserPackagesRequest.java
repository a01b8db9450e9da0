/*
 * Requests a page of the user's packages. buildParams sends pageSize and pageIndex in the same way
 * as PackageListRequest, plus a needCount flag. UserPackageResult.ResponseParser decodes the
 * reply.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.UserPackageResult;

public class UserPackagesRequest extends JsonPostRequest {

    public int pageSize;       // 每页大小
    public int pageIndex;         // 页码，从0开始

    public UserPackagesRequest(ResultCallback callback) {
        // Defaults to page 0 with size 999, so one call returns the whole list unless it is longer
        // than that.
        this(callback,999,0);
    }

    public UserPackagesRequest(ResultCallback callback,
                               int pageSize, int pageIndex) {
        super(callback, "business/qry_user_packages");
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserPackageResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new UserPackageResult();
    }
    @Override
    public JSONObject buildParams() {
        JSONObject object = new JSONObject();
        object.put("pageSize",pageSize);
        object.put("pageIndex",pageIndex);
        //需要总的数量
        object.put("needCount",1);
        return object;
    }

}
