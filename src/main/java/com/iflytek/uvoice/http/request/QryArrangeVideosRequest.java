/*
 * Asks for one page of arranged videos. The two page fields set in the constructor are the only
 * data sent, through the inherited buildPageParams, and QryArrangeVideosResult's parser reads the
 * answer.
 */
package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.PagedJsonRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.QryArrangeVideosResult;

/**
 * One page of the user's arranged videos.
 */
public class QryArrangeVideosRequest extends PagedJsonRequest {

    /**
     * Takes pageSize before pageIndex, the reverse of PagedRequest and VideoTemplatesRequest; both
     * are ints, so swapped arguments still compile.
     */
    public QryArrangeVideosRequest(ResultCallback callback, int pageSize, int pageIndex) {
        super(callback, "work/qry_arrange_videos");
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new QryArrangeVideosResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new QryArrangeVideosResult();
    }

    @Override
    public JSONObject buildParams() {
        return buildPageParams();
    }
}
