package com.iflytek.uvoice.http.request;

import com.iflytek.framework.http.ResultCallback;

/**
 * The name PasswordLoginFragment gives UserUpdateInfoRequest: after a login it reports the client
 * IP (info type 0) for the logged-in user id, as SmsLoginFragment and LoginActivity do with
 * UserUpdateInfoRequest itself. It binds no phone.
 */
public class BindPhoneRequest extends UserUpdateInfoRequest {

    public BindPhoneRequest(String ip, int infoType, String userId, ResultCallback callback) {
        super(ip, infoType, userId, callback);
    }
}
