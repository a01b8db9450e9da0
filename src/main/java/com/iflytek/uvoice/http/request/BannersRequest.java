/*
 * Builds the paged banner-list query for the "banner_list_qry2" endpoint. getDataString takes the
 * paging parameters from the parent PagedRequest, adds the tag filter and serializes them to JSON.
 * getParser and createEmptyResult pair the reply with BannersQryParser and an empty
 * Banners_qryResult.
 */
package com.iflytek.uvoice.http.request;

import android.util.Log;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.BannersQryParser;
import com.iflytek.uvoice.http.result.Banners_qryResult;

public class BannersRequest extends PagedRequest {

    /**
     * Sent as the "tag" parameter. The field is public and not final, so it may be changed before
     * the body is built.
     */
    public String tag;

    public BannersRequest(String tag, ResultCallback callback) {
        super("banner_list_qry2", callback);
        this.tag = tag;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BannersQryParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Banners_qryResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = buildPageParams();
        params.addStringParam("tag", tag);
        Log.d("BannersRequest", "getContent: " + new RequestParamBuilder().buildJsonParams(params));
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
