/*
 * Receives the result of the registration code check started by RegisterPage.doRegister and
 * carries the page, phone and password to the next step. Both outcomes are posted on the page's
 * send-code button, so VerifyFailureTask or VerifyResultTask runs on the main thread.
 */
package com.iflytek.uvoice.user;

import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;

/**
 * 校验注册验证码的结果回调
 */
public class VerifyCallback extends AccountCallback {
    public final RegisterPage registerPage;
    public final String phone;
    public final String password;

    public VerifyCallback(RegisterPage registerPage, String phone, String password) {
        this.registerPage = registerPage;
        this.phone = phone;
        this.password = password;
    }

    @Override
    public void onError(int errorCode, String errorMessage, Throwable e) {
        super.onError(errorCode, errorMessage, e);
        registerPage.sendCodeButton.post(new VerifyFailureTask(this));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        registerPage.sendCodeButton.post(new VerifyResultTask(this, response));
    }
}
