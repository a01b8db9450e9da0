/*
 * Asks for one page of musics. pageIndex and tag come from the caller and the size is always
 * PAGE_SIZE; buildParams puts all three into the JSON data, and QryMusicsResult's parser reads the
 * answer.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.QryMusicsResult;

/**
 * One page of the background musics of a tag, for the editors' music picker.
 */
public class QryMusicsRequest extends JsonPostRequest {

    /**
     * Sent as pageSize with every request; no field lets a caller change it per request.
     */
    public static final int PAGE_SIZE = 20;

    public int pageIndex;
    public String tag;

    public QryMusicsRequest(ResultCallback callback, int pageIndex, String tag) {
        super(callback, "asset/qry_musics");
        this.pageIndex = pageIndex;
        this.tag = tag;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new QryMusicsResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new QryMusicsResult();
    }

    @Override
    public JSONObject buildParams() {
        // The keys are camelCase here, unlike the snake_case keys of the ProtocolParams requests;
        // tag is put even when null.
        JSONObject data = new JSONObject();
        data.put("pageIndex", pageIndex);
        data.put("pageSize", PAGE_SIZE);
        data.put("tag", tag);
        return data;
    }
}
