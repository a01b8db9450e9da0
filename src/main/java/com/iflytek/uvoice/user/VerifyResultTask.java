/*
 * Reads the code-check answer on the main thread. On success it submits the phone registration
 * with the pukey and rcode from the answer's data and passes a LoginCallback for the result. A
 * null or unsuccessful answer closes the loading dialog instead.
 */
package com.iflytek.uvoice.user;

import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析验证码校验返回的结果
 */
public class VerifyResultTask implements Runnable {
    public final VerifyCallback verifyCallback;
    public final Response response;

    public VerifyResultTask(VerifyCallback callback, Response response) {
        this.verifyCallback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null) {
            verifyCallback.registerPage.dismissDialog();
            return;
        }
        if (!verifyCallback.isSuccess(response)) {
            verifyCallback.registerPage.showToastText(response.getDesc());
            verifyCallback.registerPage.dismissDialog();
            return;
        }
        try {
            JSONObject object = new JSONObject(response.getData());
            String pukey = object.optString("pukey");
            String rcode = object.optString("rcode");
            // The loading dialog stays open for this call, and LoginCallback's tasks close it;
            // missing keys arrive as empty strings.
            AccountApi.getInstance().submitPhoneRegistration(verifyCallback.phone, rcode, pukey, verifyCallback.password, new LoginCallback(this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
