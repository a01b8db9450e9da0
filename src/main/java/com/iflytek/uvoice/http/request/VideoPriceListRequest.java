/*
 * Asks for a template's price levels. The template id given to the constructor is sent alone as
 * "template_id", and VideoPriceListParser reads the reply into a Video_price_listResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.VideoPriceListParser;
import com.iflytek.uvoice.http.result.Video_price_listResult;

/**
 * The price levels of making a video from one template.
 */
public class VideoPriceListRequest extends BaseUVPostRequest {
    /**
     * Final, so asking for the prices of another template needs a new request object.
     */
    public final String templateId;

    public VideoPriceListRequest(ResultCallback callback, String templateId) {
        super(callback, "video_price_list");
        this.templateId = templateId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VideoPriceListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Video_price_listResult();
    }

    /**
     * Builds the data anew on each call from templateId only.
     */
    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("template_id", templateId);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
