package com.iflytek.account.util;

import android.text.TextUtils;

import com.iflytek.account.entity.Response;

/**
 * The account callbacks of the screens: a response goes on to onResponse and then onResult, a
 * failure to onFailure; each screen overrides the one its version names.
 */
public class AccountCallback implements com.iflytek.account.interfaces.AccountCallback {
    @Override
    public void onSuccess(Response response) {
        onResponse(response);
    }

    @Override
    public void onError(int what, String arg, Throwable e) {
        onFailure(what, arg, e);
    }

    public void onResponse(Response response) {
        onResult(response);
    }

    public void onResult(Response response) {}

    public void onFailure(int what, String arg, Throwable e) {}

    public boolean isSuccess(Response response){
        boolean ret = false;

        if (response != null) {
            ret = TextUtils.equals(response.getCode(), "000000");
        }

        return ret;
    }
}
