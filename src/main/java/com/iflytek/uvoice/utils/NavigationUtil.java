package com.iflytek.uvoice.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.uvoice.res.HometabActivity;

/**
 * Brings the home screen forward on one of its tabs (the tabs it switches to from an intent:
 * 1 anchors, 3 mine; any other index just brings it forward).
 */
public final class NavigationUtil {
    private NavigationUtil() {
    }

    public static void navigate(Context context, int tab) {
        Intent intent = new Intent(context, HometabActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (tab == 3) {
            intent.putExtra("key_switch_tab_mine", true);
        } else if (tab == 1) {
            intent.putExtra("key_switch_tab_anchor", true);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
