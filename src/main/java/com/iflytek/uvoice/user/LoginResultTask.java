/*
 * Handles a successful answer to the phone registration on the main thread. A null response, or
 * one the callback does not judge successful, closes the loading dialog, and the second case also
 * shows the server's description. Otherwise the session taken from the response data starts a
 * LoginConfirmRequest, whose answer arrives in the register page's httpListener.
 */
package com.iflytek.uvoice.user;

import android.text.TextUtils;

import com.iflytek.account.entity.Response;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResultTask implements Runnable {
    public final LoginCallback loginCallback;
    public final Response response;

    public LoginResultTask(LoginCallback callback, Response response) {
        this.loginCallback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        if (response == null) {
            loginCallback.verifyResultTask.verifyCallback.registerPage.dismissDialog();
            return;
        }
        if (!loginCallback.isSuccess(response)) {
            loginCallback.verifyResultTask.verifyCallback.registerPage.dismissDialog();
            loginCallback.verifyResultTask.verifyCallback.registerPage.showToastText(response.getDesc());
            return;
        }
        try {
            JSONObject object = new JSONObject(response.getData());
            String session = object.optString("session");
            // An empty or missing session ends the flow here without a message and closes
            // the loading dialog.
            if (!TextUtils.isEmpty(session)) {
                // The request is stored on the page so httpListener can later copy its dripSession
                // into the logged-in user; the arguments after the session are a fixed 1, the
                // phone carried by VerifyCallback and an empty string.
                loginCallback.verifyResultTask.verifyCallback.registerPage.loginRequest = new LoginConfirmRequest(loginCallback.verifyResultTask.verifyCallback.registerPage.httpListener,
                        session, 1,loginCallback.verifyResultTask.verifyCallback.phone,"");
                loginCallback.verifyResultTask.verifyCallback.registerPage.loginRequest
                        .start(loginCallback.verifyResultTask.verifyCallback.registerPage.activity);
            } else {
                loginCallback.verifyResultTask.verifyCallback.registerPage.dismissDialog();
            }
        } catch (JSONException e) {
            // A data string that is not JSON is only printed, and the flow stops here.
            e.printStackTrace();
        }
    }
}
