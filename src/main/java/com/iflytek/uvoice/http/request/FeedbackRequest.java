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
 * Asks to move the account from its bound phone (oldPhone) to a new one; the request is handled
 * by the service staff, and the answer only tells whether it was taken.
 */
public class FeedbackRequest extends BaseUVPostRequest {
    public String newPhone;
    public String oldPhone;

    public FeedbackRequest(ResultCallback callback, String newPhone, String oldPhone) {
        super(callback, "user_change_phone");
        this.newPhone = newPhone;
        this.oldPhone = oldPhone;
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
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("new_phone", newPhone);
        params.addStringParam("old_phone", oldPhone);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}
