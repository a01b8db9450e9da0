/*
 * Starts an activity, optionally for a result, after storing the close animation id in the intent
 * extras under "r_finish_anim_id". Unless the open id is -1, it then swaps the pending transition
 * for the open animation, with ani_none as the exit animation of the current activity. The tag
 * argument is accepted but not read.
 */
package com.iflytek.commonactivity;

import android.app.Activity;
import android.content.Intent;

/**
 * Activity打开的帮助类
 */
public abstract class ActivityLauncher {

    public static void startActivityWithAnim(Activity activity, Intent intent, int openAnimId, int closeAnimId) {
        startActivityWithAnimTag(activity, intent, openAnimId, closeAnimId, null);
    }

    public static void startActivityWithAnimTag(Activity activity, Intent intent, int openAnimId, int closeAnimId, String tag) {
        intent.putExtra("r_finish_anim_id", closeAnimId);
        activity.startActivity(intent);
        // The value -1 leaves the default transition alone. overridePendingTransition only affects
        // a transition when it is called right after startActivity, which is why it comes second.
        if (openAnimId != -1)
            activity.overridePendingTransition(openAnimId, R.anim.ani_none);
    }

    public static void startActivityForResultWithAnim(Activity activity, Intent intent, int requestCode, int openAnimId, int closeAnimId) {
        startActivityForResultWithAnimTag(activity, intent, requestCode, openAnimId, closeAnimId, null);
    }

    public static void startActivityForResultWithAnimTag(Activity activity, Intent intent, int requestCode, int openAnimId, int closeAnimId, String tag) {
        intent.putExtra("r_finish_anim_id", closeAnimId);
        activity.startActivityForResult(intent, requestCode);
        if (openAnimId != -1)
            activity.overridePendingTransition(openAnimId, R.anim.ani_none);
    }

}
