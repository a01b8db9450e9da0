/*
 * Test helpers that run the app's sign-in, backend requests and view searches to completion by
 * pumping the main looper until an asynchronous callback has stored its answer. login initialises
 * the app and the account SDK, requests an SMS code, fetches that code from the backend's test
 * endpoint and checks it. It then confirms the session with LoginConfirmRequest through call and
 * stores the returned user in UserAccountManager. get and getBytes read a backend path over a
 * plain URL, whose base is the value BackendServer.start returns. row and shows search a view tree
 * depth-first for a TextView whose text matches exactly.
 */
package com.iflytek.uvoice;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iflytek.account.AccountApi;
import com.iflytek.account.entity.Response;
import com.iflytek.account.util.AccountCallback;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.uvoice.http.request.user.LoginConfirmRequest;
import com.iflytek.uvoice.http.result.user.User_loginResult;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** What the job tests share: signing in, a call to the backend, finding a shown text. */
public final class Jobs {
    private Jobs() {
    }

    /** Signs in by SMS code through the account service, as the login screen does, and keeps the user. */
    public static UserInfo login(String phone) throws Exception {
        // The app and the account SDK are initialised again on every login call, before any
        // account request is made.
        AppInitializer.getInstance().initApp(RuntimeEnvironment.getApplication());
        AppInitializer.getInstance().initAccountSdk("device-1");
        // Slot 0 receives the send-code response and slot 1 the check-code response; the array
        // lets the anonymous callbacks hand their results back to this method.
        Response[] sent = new Response[2];
        AccountApi.getInstance().sendLoginPhoneCode(phone, 300, new AccountCallback() {
            @Override
            public void onResult(Response response) {
                sent[0] = response;
            }
        });
        // Each wait gives its callback ten seconds and does not check runUntil's result, so on a
        // timeout the slot stays null and the next line that reads it throws.
        host.MainLooper.runUntil(() -> sent[0] != null, Duration.ofSeconds(10));
        String code = JSON.parseObject(get("/test/sms?phone=" + phone)).getString("code");
        // The msgid returned by the send step is passed back together with the code fetched from
        // the test endpoint.
        AccountApi.getInstance().checkLoginPhoneCodeDefault(phone, code, JSON.parseObject(sent[0].getData()).getString("msgid"), new AccountCallback() {
            @Override
            public void onResult(Response response) {
                sent[1] = response;
            }
        });
        host.MainLooper.runUntil(() -> sent[1] != null, Duration.ofSeconds(10));
        String session = JSON.parseObject(sent[1].getData()).getString("session");
        // The session from the code check is confirmed with the same looper-pumping wait that call
        // uses.
        User_loginResult login = (User_loginResult) call(new LoginConfirmRequest(null, session, 1, phone, ""));
        UserAccountManager.getInstance().userInfo = login.userInfo;
        return login.userInfo;
    }

    public static BaseHttpResult call(HttpRequest request) throws InterruptedException {
        BaseHttpResult[] answer = new BaseHttpResult[1];
        // Only the result is stored; the code argument is dropped. If no result arrives within ten
        // seconds, call returns null.
        request.setCallback((result, code) -> answer[0] = result);
        request.start(RuntimeEnvironment.getApplication());
        host.MainLooper.runUntil(() -> answer[0] != null, Duration.ofSeconds(10));
        return answer[0];
    }

    public static String get(String path) throws Exception {
        return new String(getBytes(path), StandardCharsets.UTF_8);
    }

    public static byte[] getBytes(String path) throws Exception {
        try (InputStream in = new URL(backend.BackendServer.start() + path).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The child of the list that shows the text. */
    public static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        // Only direct children are candidates, but each one matches if any view in its subtree
        // shows the text; a missing row fails the test instead of returning null.
        throw new AssertionError("no row shows " + text);
    }

    public static boolean shows(View view, String text) {
        // contentEquals compares characters, so a Spannable returned by getText matches a plain
        // String with the same characters.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        // The loop condition also checks the type, so a leaf view that is not a ViewGroup runs
        // zero iterations and the method returns false.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
