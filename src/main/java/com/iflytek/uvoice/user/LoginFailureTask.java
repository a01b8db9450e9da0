/*
 * Runs on the main thread after the registration submission fails, closing the register page's
 * loading dialog and showing the network error toast, reaching the page through the callback
 * chain.
 */
package com.iflytek.uvoice.user;

import com.iflytek.uvoice.R;

/**
 * 提交注册失败
 */
public class LoginFailureTask implements Runnable {
    public final LoginCallback loginCallback;

    public LoginFailureTask(LoginCallback callback) {
        loginCallback = callback;
    }

    @Override
    public void run() {
        loginCallback.verifyResultTask.verifyCallback.registerPage.dismissDialog();
        loginCallback.verifyResultTask.verifyCallback.registerPage.showToastResId(R.string.music_network_error);
    }
}
