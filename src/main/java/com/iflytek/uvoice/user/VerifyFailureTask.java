package com.iflytek.uvoice.user;

/**
 * 校验验证码失败
 */
public class VerifyFailureTask implements Runnable {
    public final VerifyCallback verifyCallback;

    public VerifyFailureTask(VerifyCallback callback) {
        verifyCallback = callback;
    }

    /**
     * Same handling as LoginFailureTask, but for the code check step.
     */
    @Override
    public void run() {
        verifyCallback.registerPage.dismissDialog();
        verifyCallback.registerPage.showToastResId(2131886549);
    }
}
