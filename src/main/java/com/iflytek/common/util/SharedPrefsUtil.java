/*
 * Returns the named SharedPreferences file opened in private mode, so only this app can read it.
 */
package com.iflytek.common.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefsUtil {

    /**
     * 返回保存数据的{@link SharedPreferences}实例
     */
    public static SharedPreferences getPrefs(Context context, String prefsName) {
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }
}
