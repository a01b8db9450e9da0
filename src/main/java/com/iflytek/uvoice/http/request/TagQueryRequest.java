/*
 * Queries tags of one type from the asset/qry_tags endpoint and reads the reply with
 * TagsQryResult's ResponseParser into a TagsQryResult. The body carries only tagType.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.TagsQryResult;

public class TagQueryRequest extends JsonPostRequest {

    public int tagType;

    public TagQueryRequest(ResultCallback callback  , int tagType) {
        super(callback , "asset/qry_tags");
        this.tagType = tagType;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new TagsQryResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new TagsQryResult();
    }

    @Override
    public JSONObject buildParams() {
        // The body is rebuilt on every call, so a tagType changed after construction is the one
        // that gets sent.
        JSONObject data = new JSONObject();
        data.put("tagType" , tagType);
        return data;
    }

}
