package com.iflytek.http.base;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;

/**
 * A request callback that takes the result as the signed API's BaseResult. Requests call onResult,
 * which hands the result on; one that is no BaseResult arrives as null.
 */
public interface OnRequestListener extends ResultCallback {

    /*errCode：0 成功，1 请求错误，2 超时*/
    void onRequestResult(BaseResult result, int errCode);

    @Override
    default void onResult(BaseHttpResult httpResult, int errCode) {
        onRequestResult(httpResult instanceof BaseResult ? (BaseResult) httpResult : null, errCode);
    }
}
