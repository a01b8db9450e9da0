package com.iflytek.uvoice.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.iflytek.uvoice.res.splash.SplashActivity;

/**
 * Receives a tapped notification's click broadcast and starts the splash with its message.
 */
public class PushMessageTransitReceiver extends BroadcastReceiver {


    @Override
    public void onReceive(Context context, Intent intent) {
        context.startActivity(new Intent(context, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("from_msg_start_msg", intent.getSerializableExtra("from_msg_start_msg")));
    }
}
