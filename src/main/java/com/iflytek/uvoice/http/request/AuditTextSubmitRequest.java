package com.iflytek.uvoice.http.request;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.http.JsonPostRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.VideoAuditTextParser;
import com.iflytek.uvoice.http.result.VideoAuditTextResult;

/**
 * Sends a text for the sensitive word audit before it is used. textId names the text on the
 * server (its hash, or for a name the name itself); ignorePunctuation 1 makes the audit skip
 * punctuation.
 */
public class AuditTextSubmitRequest extends JsonPostRequest {

    public String text;
    public String textId;
    public int ignorePunctuation;

    public AuditTextSubmitRequest(ResultCallback callback, String text, String textId) {
        this(callback, text, textId, 0);
    }

    public AuditTextSubmitRequest(ResultCallback callback, String text, String textId, int ignorePunctuation) {
        super(callback, "audit/text_submit");
        this.text = text;
        this.textId = textId;
        this.ignorePunctuation = ignorePunctuation;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VideoAuditTextParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new VideoAuditTextResult();
    }

    @Override
    public JSONObject buildParams() {
        JSONObject data = new JSONObject();
        data.put("text", text);
        data.put("textId", textId);
        data.put("ignorePunctuation", ignorePunctuation);
        return data;
    }
}
