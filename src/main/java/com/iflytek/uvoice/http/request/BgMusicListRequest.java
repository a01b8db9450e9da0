/*
 * Builds the paged background-music list query for "bgmusic_list_qry2", filtered by tag and
 * optionally asking for a total count. The reply goes to BgmusicsQryByCategParser and an empty
 * Bgmusics_qry_by_categResult.
 */
package com.iflytek.uvoice.http.request;

import android.util.Log;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.BgmusicsQryByCategParser;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;

public class BgMusicListRequest extends PagedRequest {
    public final boolean needTotalCount2;
    public final String tag;

    /**
     * currId and qryType go straight to the parent PagedRequest. Here tag is the last argument,
     * whereas BannersRequest takes it first.
     */
    public BgMusicListRequest(int currId, int qryType, boolean needTotalCount2, ResultCallback callback,String tag) {
        super("bgmusic_list_qry2", currId, qryType, callback);
        this.needTotalCount2 = needTotalCount2;
        this.tag = tag;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BgmusicsQryByCategParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Bgmusics_qry_by_categResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = buildPageParams();
        // The flag is sent as an int: true becomes 1 and false becomes 0.
        params.addIntParam("need_total_count", needTotalCount2 ? 1 : 0);
        params.addStringParam("tag",tag);
        Log.d("BgMusicListQry2Request", "getContent: " + new RequestParamBuilder().buildJsonParams(params));
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
