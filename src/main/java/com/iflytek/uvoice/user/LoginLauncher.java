/*
 * Starts the login screen in a new task from any Context and passes the caller's fromType under
 * the "fromtype" extra.
 */
package com.iflytek.uvoice.user;

import android.content.Context;
import android.content.Intent;

public class LoginLauncher {

    public interface LoginCallback {
    }

    public static void startLogin(Context context, int fromType, LoginCallback callback) {
        Intent loginIntent = new Intent(context, LoginActivity.class);
        loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        loginIntent.putExtra("fromtype", fromType);
        context.startActivity(loginIntent);
    }
}
