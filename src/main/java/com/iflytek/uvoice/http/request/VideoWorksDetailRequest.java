/*
 * Fetches the details of one video work. The works id given to the constructor is sent alone as
 * "works_id", and VideoWorksDetailParser reads the reply into a VideoWorksDetailResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.VideoWorksDetailParser;
import com.iflytek.uvoice.http.result.VideoWorksDetailResult;

/**
 * Details of one of the user's video works, polled while the video is being made.
 */
public class VideoWorksDetailRequest extends BaseUVPostRequest {
    /**
     * Final, so one request object always names the same work; another work needs a new request.
     */
    public final String worksId;

    public VideoWorksDetailRequest(ResultCallback callback, String worksId) {
        super(callback, "video_works_detail");
        this.worksId = worksId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VideoWorksDetailParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new VideoWorksDetailResult();
    }

    /**
     * Builds the data anew on each call from worksId only.
     */
    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("works_id", worksId);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
