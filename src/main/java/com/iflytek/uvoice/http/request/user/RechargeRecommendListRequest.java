/*
 * Queries one page of a user's recharge recommendation list in a chosen query mode, and
 * RechargeRecommendListParser reads the reply into Recharge_recommend_listResult. It extends
 * BaseUVPostRequest rather than ProtocolPageRequest, so it declares its own pageIndex and pageSize
 * and writes page_size and page_index itself.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.RechargeRecommendListParser;
import com.iflytek.uvoice.http.result.user.Recharge_recommend_listResult;

public class RechargeRecommendListRequest extends BaseUVPostRequest{

    /**
     * 页码
     */
    public int pageIndex;
    /**
     *  每页显示数目
     */
    public int  pageSize;
    /**
     *  用户id
     */
    public String userId;
    /**
     * 排序方式
     */
    public int qryMode;

    /**
     * pageSize comes before pageIndex here, the reverse of the paged requests in this package. A
     * caller passing (0, 20) therefore gets size 0 and index 20.
     */
    public RechargeRecommendListRequest(ResultCallback resultCallback,
                                        int pageSize, int pageIndex, String userId, int qryMode) {
        super(resultCallback, "recharge_recommend_list");
        this.pageSize = pageSize;
        this.pageIndex = pageIndex;
        this.userId = userId;
        this.qryMode = qryMode;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new RechargeRecommendListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Recharge_recommend_listResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams param = new ProtocolParams();
        param.addIntParam("page_size",pageSize);
        param.addIntParam("page_index",pageIndex);
        param.addStringParam("user_id",userId);
        // qry_mode is sent as given; no value is checked.
        param.addIntParam("qry_mode",qryMode);

        RequestParamBuilder builder = new RequestParamBuilder();
        String data = builder.buildJsonParams(param);
        return data;
    }
}
