/*
 * Checks the SMS code for binding a phone. It uses the same uid, phone and dripSession keys as
 * UserBindPhoneSendSmsRequest, plus code and msgid. getDataString puts all five into
 * ProtocolParams and RequestParamBuilder turns them into JSON. UserVerifyPhoneCodeParser produces
 * a UserVerifyPhoneCodeResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.UserVerifyPhoneCodeParser;
import com.iflytek.uvoice.http.result.UserVerifyPhoneCodeResult;

public class UserBindPhoneVerifyCodeRequest extends BaseUVPostRequest{

    public String phone;
    public String uid;
    public String code;
    public String msgid;
    public String dripSession;

    /**
     * The argument order is uid, phone, code, msgid, dripSession. That differs from the field
     * order, so callers must follow the signature.
     */
    public UserBindPhoneVerifyCodeRequest(ResultCallback callback,String uid ,String phone,String code,
                                          String msgid,String dripSession) {
        super(callback, "user_bind_phone_verify_code");
        this.phone = phone;
        this.uid = uid;
        this.code = code;
        this.msgid = msgid;
        this.dripSession = dripSession;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserVerifyPhoneCodeParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new UserVerifyPhoneCodeResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addStringParam("uid",uid);
        protocolParams.addStringParam("phone",phone);
        protocolParams.addStringParam("code",code);
        protocolParams.addStringParam("msgid",msgid);
        protocolParams.addStringParam("dripSession",dripSession);
        // Every field is read at this point, so values assigned after construction are the ones
        // sent.
        String data = new RequestParamBuilder().buildJsonParams(protocolParams);
        return data;
    }
}
