/*
 * Posts a text for audit to the "comm_aduit_text" endpoint, sending the text, a name and a
 * punctuation flag as JSON. CommAuditTextParser turns the reply into a CommAuditTextResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.CommAuditTextParser;
import com.iflytek.uvoice.http.result.CommAuditTextResult;

public class CommAuditTextRequest extends BaseUVPostRequest {

    public String text;
    public String name;
    /**
     * Passed through unchanged as "ignore_punctuation"; the class does not restrict it to 0 or 1.
     */
    public int ignorePunctuation;

    public CommAuditTextRequest(ResultCallback callback, String text, String name, int ignorePunctuation) {
        super(callback, "comm_aduit_text");
        this.text = text;
        this.name = name;
        this.ignorePunctuation = ignorePunctuation;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new CommAuditTextParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new CommAuditTextResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();

        // The three keys are written in this order from the public fields, so changes made to
        // those fields after construction show up in the body.
        params.addStringParam("text", text);
        params.addStringParam("name", name);
        params.addIntParam("ignore_punctuation", ignorePunctuation);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
