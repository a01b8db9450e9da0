/*
 * JSON POST request that carries a page size and page index; buildPageParams packs both, together
 * with a needCount of 1, into a JSON object for a subclass's parameters.
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.framework.http.ResultCallback;

public abstract class PagedJsonRequest extends JsonPostRequest {
    public int pageSize;
    public int pageIndex;

    public PagedJsonRequest(ResultCallback callback, String endpoint) {
        super(callback, endpoint);
    }

    public JSONObject buildPageParams() {
        JSONObject jsonObject = new JSONObject();
        // Fields are read at call time, so pageSize and pageIndex must be set before the body is
        // built.
        jsonObject.put("pageSize", pageSize);
        jsonObject.put("pageIndex", pageIndex);
        jsonObject.put("needCount", 1);
        return jsonObject;
    }
}
