/*
 * Builds the feedback post. The constructor keeps the text and the phone number, and getDataString
 * turns them into the JSON data of the request. The plain BaseResultParser and BaseResult handle
 * the reply.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * Sends the user's feedback text (content) with the phone number to answer it on; the answer
 * only tells whether it was taken.
 */
public class FeedbackRequest extends BaseUVPostRequest {
    public String content;
    public String phone;

    public FeedbackRequest(ResultCallback callback, String content, String phone) {
        // Passes the callback and the name "user_feedback" to the base request; both fields stay
        // public, so a caller can change them before the data is built.
        super(callback, "user_feedback");
        this.content = content;
        this.phone = phone;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BaseResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        // Both values are added as strings as they stand, content first and then phone.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("content", content);
        params.addStringParam("phone", phone);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
