// Stand-in for the QQ connect SDK's Tencent entry point. No QQ client is on this machine: a share
// fails with onError (code -6) unless a test says a client is installed (setQQInstalled); then the
// share's parameters are kept for sharedBundles() and, as with a real client that has not answered
// yet, no callback follows. Nothing leaves the process. No user is signed in unless the app's own
// code sets a token and open id.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    private static boolean qqInstalled;
    private static final List<Bundle> shared = Collections.synchronizedList(new ArrayList<Bundle>());

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(params, listener);
    }

    public QQToken getQQToken() {
        return token;
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, expiresIn);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    /** Whether a test puts a QQ client on the device (default: none); clears the kept shares. */
    public static void setQQInstalled(boolean installed) {
        qqInstalled = installed;
        shared.clear();
    }

    /** The parameters of each share handed to the client so far (QQ and Qzone). */
    public static List<Bundle> sharedBundles() {
        synchronized (shared) {
            return new ArrayList<>(shared);
        }
    }

    /** The path of both shares (QQ and Qzone). */
    public static void share(Bundle params, IUiListener listener) {
        if (!qqInstalled) {
            if (listener != null) {
                listener.onError(new UiError(-6, "QQ is not installed", null));
            }
            return;
        }
        shared.add(new Bundle(params));
    }
}
