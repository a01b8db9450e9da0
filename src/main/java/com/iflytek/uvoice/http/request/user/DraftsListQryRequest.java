/*
 * Queries one page of the user's drafts, filtered by draft type and optionally asking for a total
 * count. It builds on ProtocolPageRequest: the constructor fills the inherited paging fields, and
 * the inherited addPageParams adds the paging keys to the JSON body. UserDraftsListParser reads
 * the reply into User_drafts_list_qryResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserDraftsListParser;
import com.iflytek.uvoice.http.result.user.User_drafts_list_qryResult;

/**
 * DraftsListQryRequest
 * 草稿列表查询
 *
 *  1. Number drafts_type; 草稿类型
 *  2. Number need_total_count; 是否需要返回总数
 */
public class DraftsListQryRequest extends ProtocolPageRequest {
    /**
     *  草稿类型
     */
    public int draftsType ;

    /**
     * 是否需要返回总数
     */
    public int needTotalCount ;

    public DraftsListQryRequest(ResultCallback resultCallback,
                                int pageIndex,int pageSize,
                                int draftsType,int need_total_count) {
        super(resultCallback, "user_drafts_list_qry");

        this.draftsType = draftsType;
        this.needTotalCount = need_total_count;
        // pageIndex and pageSize are inherited fields. They are set after super(), so they hold
        // the caller's values when getDataString later calls addPageParams.
        this.pageIndex =pageIndex;
        this.pageSize =pageSize;

    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserDraftsListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_drafts_list_qryResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();

        // Both flags go as ints, and needTotalCount is passed as given with no check on its value.
        params.addIntParam("drafts_type",draftsType);
        params.addIntParam("need_total_count",needTotalCount);
        addPageParams(params);

        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }
}
