/*
 * Fetches one video template's detail from "video_template_detail" through UrlProtocolRequest,
 * sending the template id. VideoTemplateDetailParser turns the reply into a
 * Video_template_detailResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.UrlProtocolRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.VideoTemplateDetailParser;
import com.iflytek.uvoice.http.result.Video_template_detailResult;

public class VideoTemplateDetailRequest extends UrlProtocolRequest {

    public VideoTemplateDetailRequest(ResultCallback callback, String templateId) {
        // A static helper builds the params because they must be ready when super(...) is called.
        super(callback, "video_template_detail", buildTemplateIdParams(templateId));
    }

    /**
     * Returns a new ProtocolParams holding only "template_id"; being public and static, it can
     * also be used outside the constructor.
     */
    public static ProtocolParams buildTemplateIdParams(String templateId) {
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("template_id", templateId);
        return params;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VideoTemplateDetailParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Video_template_detailResult();
    }
}
