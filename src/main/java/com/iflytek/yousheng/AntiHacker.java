/*
 * Loads the native antihacker library and asks it for a token for an id, passing environment prod
 * when fetchOnline is true and test otherwise.
 */
package com.iflytek.yousheng;

import android.text.TextUtils;

import com.iflytek.common.util.log.LogUtil;

public class AntiHacker {

    static {
        System.loadLibrary("antihacker");
    }

    public native static String getToken(String appid, String env, String aid);

    public static String fetchToken(boolean fetchOnline, String imei) {
        LogUtil.info("AntiHacker", "getToken mIsPublish=" + fetchOnline);
        final String token = fetchOnline ? getToken("YOUR_APP_ID", "prod", imei) : getToken(
                "YOUR_APP_ID", "test", imei);
        // Non-empty tokens are logged as ***; a null or empty result is logged as it is.
        LogUtil.info("AntiHacker", "getToken token=" + (TextUtils.isEmpty(token) ? token : "***"));
        return token;
    }
}
