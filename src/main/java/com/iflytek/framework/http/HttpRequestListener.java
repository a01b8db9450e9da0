package com.iflytek.framework.http;

/**
 * A request callback under the names its users override: onRequestResult or onRequestComplete.
 * Requests call onResult, which hands the result to whichever of the two the user overrides.
 */
public interface HttpRequestListener extends ResultCallback {

    @Override
    default void onResult(BaseHttpResult httpResult, int errCode) {
        onRequestResult(httpResult, errCode);
    }

    /*errCode：0 成功，1 请求错误，2 超时*/
    default void onRequestResult(BaseHttpResult httpResult, int errCode) {
        onRequestComplete(httpResult, errCode);
    }

    default void onRequestComplete(BaseHttpResult httpResult, int errCode) {
    }
}
