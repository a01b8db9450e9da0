/*
 * Callback receiving either an error code with details or a Response.
 */
package com.iflytek.account.interfaces;

import com.iflytek.account.entity.Response;

public interface AccountCallback {

    void onError(int what, String arg, Throwable e);

    void onSuccess(Response response);
}
