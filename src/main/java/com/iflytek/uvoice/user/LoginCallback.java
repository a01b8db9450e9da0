/*
 * Receives the answer to the phone registration that VerifyResultTask submits and hands it to the
 * main thread by posting a task on the register page's send-code button: LoginFailureTask on
 * error, LoginResultTask with the response on success.
 */
package com.iflytek.uvoice.user;

import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;

/**
 * 提交注册的结果回调
 */
public class LoginCallback extends AccountCallback {
    public final VerifyResultTask verifyResultTask;

    public LoginCallback(VerifyResultTask verifyResultTask) {
        this.verifyResultTask = verifyResultTask;
    }

    @Override
    public void onError(int errorCode, String errorMsg, Throwable e) {
        super.onError(errorCode, errorMsg, e);
        verifyResultTask.verifyCallback.registerPage.sendCodeButton.post(new LoginFailureTask(this));
    }

    @Override
    public void onSuccess(Response response) {
        super.onSuccess(response);
        verifyResultTask.verifyCallback.registerPage.sendCodeButton.post(new LoginResultTask(this, response));
    }
}
