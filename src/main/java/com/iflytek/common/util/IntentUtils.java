/*
 * Checks whether the activity an intent resolves to is exported, that is, startable by other apps.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class IntentUtils {


    /**
     * MATCH_DEFAULT_ONLY limits resolution to activities in CATEGORY_DEFAULT. A null intent or no
     * match returns false.
     */
    public static boolean isActivityExported(Context context, Intent intent){
        if(intent == null)
            return false;
        ResolveInfo resolveInfo = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if(resolveInfo != null && resolveInfo.activityInfo != null){
            return resolveInfo.activityInfo.exported;
        }
        return false;
    }
}
