package com.iflytek.uvoice.user.helper;

/**
 * Player state hooks of the speaker lists: opening (onFinish), playing (onRetry), paused
 * (onPlayerPause; an Activity cannot take it as onStart), stopped (onFailure), error (onSuccess).
 */
public interface VipCallback
{
    void onPlayerPause();

    void onFinish();

    void onRetry();

    void onFailure();

    void onSuccess();
}
