/*
 * Runs on the main thread when the code check fails, closing the register page's loading dialog
 * and showing the network error toast.
 */
package com.iflytek.uvoice.user;

import com.iflytek.uvoice.R;

/**
 * 校验验证码失败
 */
public class VerifyFailureTask implements Runnable {
    public final VerifyCallback verifyCallback;

    public VerifyFailureTask(VerifyCallback callback) {
        verifyCallback = callback;
    }

    @Override
    public void run() {
        verifyCallback.registerPage.dismissDialog();
        verifyCallback.registerPage.showToastResId(R.string.music_network_error);
    }
}
