/*
 * Sends the recommender binding, made of a mode, a recommender code and a phone number. The
 * constructor stores them and getDataString writes them as JSON. Replies go to
 * UserBindRecommenderParser and an empty User_bind_recommenderResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserBindRecommenderParser;
import com.iflytek.uvoice.http.result.user.User_bind_recommenderResult;

public class BindRecommenderRequest extends BaseUVPostRequest {
    /**
     * 推荐模式
     */
    public int recommendMode;
    /**
     *  推荐码
     */
    public String recommenderCode;
    /**
     * 推荐手机号
     */
    public String phoneNo ;
    /**
     * The callback comes first, then mode, code and phone in that order. Callers must keep this
     * order, because code and phoneNo are both Strings and a swap still compiles.
     */
    public BindRecommenderRequest(ResultCallback resultCallback,int mode,String code,String phoneNo) {
        super(resultCallback, "user_bind_recommender");
        this.recommendMode = mode;
        this.recommenderCode = code;
        this.phoneNo = phoneNo;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserBindRecommenderParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_bind_recommenderResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();

        // All three keys are written with no condition, even when code or phone is null;
        // recommend_mode goes as an int.
        params.addIntParam("recommend_mode",recommendMode);
        params.addStringParam("recommender_code",recommenderCode);
        params.addStringParam("phone_no",phoneNo);

        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }

}
