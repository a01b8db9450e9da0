/*
 * Builds a paged POST body for "user_favorites_qry_list", the user's favorites. It combines three
 * int flags with the paging values inherited from ProtocolPageRequest. UserFavoritesListParser
 * turns the reply into a User_favorites_qry_listResult. The flags let a caller ask for just the
 * total, just the list, or both, with or without work details.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserFavoritesListParser;
import com.iflytek.uvoice.http.result.user.User_favorites_qry_listResult;

/**
 * 业务名：获取用户收藏列表
 */
public class UserFavoritesQueryListRequest extends ProtocolPageRequest {
    public int needTotalCount; // 是否需要总收藏数
    public int needDataList; // 是否需要收藏列表
    public int needWorks; //是否需要收藏的作品信息

    /**
     * 获取用户收藏列表
     *
     * @param resultCallback 请求结果回调
     * @param pageIndex      页下标
     * @param pageSize       每页数量
     * @param needTotalCount 是否需要总收藏数
     * @param needDataList   是否需要收藏列表
     * @param needWorks      是否需要收藏的作品信息
     */
    public UserFavoritesQueryListRequest(ResultCallback resultCallback, int pageIndex, int pageSize, int needTotalCount, int needDataList, int needWorks) {
        super(resultCallback, "user_favorites_qry_list");
        // pageIndex and pageSize are fields inherited from ProtocolPageRequest, and this request
        // sets them directly rather than through the super call.
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.needTotalCount = needTotalCount;
        this.needDataList = needDataList;
        this.needWorks = needWorks;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserFavoritesListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_favorites_qry_listResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams mProtocolParams = new ProtocolParams();


        mProtocolParams.addIntParam("need_total_count", needTotalCount);
        mProtocolParams.addIntParam("need_data_list", needDataList);
        mProtocolParams.addIntParam("need_works", needWorks);
        // The same ProtocolParams goes to the inherited addPageParams after the three flags, so
        // whatever paging values it adds end up in one JSON body with them.
        addPageParams(mProtocolParams);
        return new RequestParamBuilder().buildJsonParams(mProtocolParams);
    }


}
