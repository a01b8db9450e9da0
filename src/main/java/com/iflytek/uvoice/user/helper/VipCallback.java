package com.iflytek.uvoice.user.helper;

/**
 * Lifecycle hooks for a VIP operation: start, finish, retry, failure and success.
 */
public interface VipCallback
{
    void onStart();

    void onFinish();

    void onRetry();

    void onFailure();

    void onSuccess();
}
