package com.iflytek.framework.http;

/**
 * A request callback under the names the screens override: onHttpResult or onRequestResponse.
 * Requests call onResult, which hands the result to whichever of the two the screen overrides.
 */
public interface HttpCallback extends ResultCallback {

    @Override
    default void onResult(BaseHttpResult httpResult, int errCode) {
        onHttpResult(httpResult, errCode);
    }

    /*errCode：0 成功，1 请求错误，2 超时*/
    default void onHttpResult(BaseHttpResult httpResult, int errCode) {
        onRequestResponse(httpResult, errCode);
    }

    default void onRequestResponse(BaseHttpResult httpResult, int errCode) {
    }
}
