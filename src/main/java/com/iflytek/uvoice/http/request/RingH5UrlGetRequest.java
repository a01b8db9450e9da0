/*
 * Polls for the ring-setting page. The constructor keeps the gen_id, getDataString sends it as the
 * only field, and RingH5UrlGetParser reads the reply into a RingH5UrlGetResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.RingH5UrlGetParser;
import com.iflytek.uvoice.http.result.RingH5UrlGetResult;

/**
 * Asks whether the ring-setting H5 page that RingH5UrlGenRequest started (its gen_id) is ready;
 * the answer carries the page's url once it is.
 */
public class RingH5UrlGetRequest extends BaseUVPostRequest {
    /**
     * Final, so polling with another gen_id needs a new request object.
     */
    public final String genId;

    public RingH5UrlGetRequest(ResultCallback callback, String genId) {
        super(callback, "ring_h5_url_get");
        this.genId = genId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new RingH5UrlGetParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new RingH5UrlGetResult();
    }

    /**
     * Builds the data anew on each call from genId alone; no works id or other field is sent.
     */
    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("gen_id", genId);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
