package com.iflytek.account.util;

import android.text.TextUtils;

import com.iflytek.account.entity.Response;

public class BaseAccountCallback implements com.iflytek.account.interfaces.AccountCallback {
    @Override
    public void onSuccess(Response response) {}

    @Override
    public void onError(int what, String arg, Throwable e) {}

    public boolean isSuccess(Response response){
        boolean ret = false;

        if (response != null) {
            ret = TextUtils.equals(response.getCode(), "000000");
        }

        return ret;
    }
}
