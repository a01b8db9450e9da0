package com.iflytek.uvoice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.user.LoginActivity;

/**
 * Runs an action that needs a logged-in user: at once when logged in, otherwise after the login
 * screen reports the user. The login screens clear the waiting action when they close.
 */
public final class UserSessionHelper {
    private static LoginCallback pendingCallback;

    private UserSessionHelper() {
    }

    public interface LoginCallback {
        void onReady();
    }

    public static void setLoginCallback(Context context, LoginCallback callback) {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            callback.onReady();
            return;
        }
        pendingCallback = callback;
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Called by the login screens with the user they logged in (fromType tells which entry opened
     * them): saves the user, then runs the waiting action once.
     */
    public static void onUserInfoUpdated(Activity activity, int fromType, UserInfo userInfo) {
        UserAccountManager.getInstance().saveUserInfo(activity, userInfo);
        LoginCallback callback = pendingCallback;
        pendingCallback = null;
        if (callback != null) {
            callback.onReady();
        }
    }

    public static void clearSession() {
        pendingCallback = null;
    }
}
