/*
 * Sends a verification SMS to bind a phone to the account. The constructor stores uid, phone and
 * dripSession. getDataString puts them into ProtocolParams under the keys "uid", "phone" and
 * "dripSession", and RequestParamBuilder turns them into JSON. UserSendSmsParser fills a
 * UserSendSmsResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.UserSendSmsParser;
import com.iflytek.uvoice.http.result.UserSendSmsResult;

/**
 * 描述：[根据手机号发送验证短信]
 */
public class UserBindPhoneSendSmsRequest extends BaseUVPostRequest{


    public String phone;

    public String uid;
    public String dripSession;

    /**
     * Callers pass uid before phone, the reverse of the field order above, so swapping the two
     * arguments sends them under the wrong keys.
     */
    public UserBindPhoneSendSmsRequest(ResultCallback callback,String uid ,String phone,String dripSession) {
        super(callback, "user_bind_phone_send_sms");
        this.phone = phone;
        this.uid = uid;
        this.dripSession = dripSession;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserSendSmsParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new UserSendSmsResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("uid",uid);
        protocolParams.addStringParam("phone",phone);
        protocolParams.addStringParam("dripSession",dripSession);

        // The JSON string is rebuilt on every call from the current field values.
        String data = new RequestParamBuilder().buildJsonParams(protocolParams);
        return data;
    }
}
