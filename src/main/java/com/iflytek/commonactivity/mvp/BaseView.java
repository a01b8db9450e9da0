/*
 * Callbacks a presenter uses to update its view's state and loading indicator.
 */
package com.iflytek.commonactivity.mvp;

public interface BaseView {
    void onStateChanged(boolean enable, int warnRes, int errorRes);
    void dismissLoading();
}
