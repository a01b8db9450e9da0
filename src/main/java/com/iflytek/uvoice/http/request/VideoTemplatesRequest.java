package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.commonbiz.AppContextHolder;
import com.iflytek.uvoice.http.result.VideoTemplatesRequestResult;

/**
 * Paged video template list of one type ("1" personal, "2" business), optionally of one tag.
 */
public class VideoTemplatesRequest extends PagedRequest {

    public final String type;
    public final String tag;

    public VideoTemplatesRequest(String type, String tag, int pageIndex, int pageSize, ResultCallback callback) {
        super("video_template_list_qry2", pageIndex, pageSize, callback);
        this.type = type;
        this.tag = tag;
    }

    /**
     * Starts the request on the application context; needTotalCount asks the server for the total,
     * which tells the list whether there are more pages.
     */
    public void startRequest(boolean needTotalCount) {
        setNeedTotalCount(needTotalCount);
        start(AppContextHolder.getAppContext());
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VideoTemplatesRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new VideoTemplatesRequestResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = buildPageParams();
        params.addStringParam("type", type);
        params.addStringParam("tag", tag);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
