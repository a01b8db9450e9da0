/*
 * Fetches one page of a user's video works by sending user_id plus the paging keys, and
 * VideoWorksListParser reads the reply into VideoWorksListResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.VideoWorksListParser;
import com.iflytek.uvoice.http.result.user.VideoWorksListResult;

public class VideoWorksListRequest extends ProtocolPageRequest{

    /**
     * 用户id
     */
    public String userId;

    /**
     * The paging values go into inherited ProtocolPageRequest fields after super(), and the user
     * id goes into this class's own field.
     */
    public VideoWorksListRequest(ResultCallback resultCallback,int pageIndex,int pageSize,String userId) {
        super(resultCallback, "video_works_list");
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.userId = userId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VideoWorksListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new VideoWorksListResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("user_id",userId);
        // addPageParams runs after user_id is added, so both the id and the paging keys end up in
        // the one params object passed to buildJsonParams.
        addPageParams(params);
        RequestParamBuilder builder = new RequestParamBuilder();
        return builder.buildJsonParams(params);
    }
}
