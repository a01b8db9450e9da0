package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.RingH5UrlGenParser;
import com.iflytek.uvoice.http.result.RingH5UrlGenResult;

/**
 * Asks the server to start making the ring-setting H5 page of one work. The answer is a gen_id,
 * which RingH5UrlGetRequest then polls for the page's url.
 */
public class RingH5UrlGenRequest extends BaseUVPostRequest {
    public final String worksId;

    public RingH5UrlGenRequest(ResultCallback callback, String worksId) {
        super(callback, "ring_h5_url_gen");
        this.worksId = worksId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new RingH5UrlGenParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new RingH5UrlGenResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("works_id", worksId);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
