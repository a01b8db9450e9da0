/*
 * Asks for the user's basic statistics. Four int flags choose which counts to return: everything,
 * synthesis records, saved favourites and drafts. The constructor copies the flags, getDataString
 * writes each under its own key, and UserDataStatParser reads the reply into User_data_statResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserDataStatParser;
import com.iflytek.uvoice.http.result.user.User_data_statResult;

/**
 * UserDataStatRequest
 * 用户基础数据统计
 * 参数：
 *       1.Number need（全部）
 *       2.Number need_works（合成记录）
 *       3.Number need_fav（方案收藏）
 *       4.Number need_drafts（草稿）
 */
public class UserDataStatRequest extends BaseUVPostRequest {

    /**
     * The 0 initializers are always replaced, because the only constructor assigns all four flags.
     */
    public int need = 0;
    public int needWorks = 0;
    public int needFav = 0;
    public int needDrafts = 0;

    public UserDataStatRequest(ResultCallback resultCallback, int need, int needWorks, int needFav, int needDrafts) {
        super(resultCallback, "user_data_stat");
        this.need = need;
        this.needWorks = needWorks;
        this.needFav = needFav;
        this.needDrafts = needDrafts;

    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserDataStatParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_data_statResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();

        // All four flags are sent every time, zeros included, so each count gets an explicit value
        // in the body.
        params.addIntParam("need",need);
        params.addIntParam("need_works",needWorks);
        params.addIntParam("need_fav",needFav);
        params.addIntParam("need_drafts",needDrafts);

        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }


}
