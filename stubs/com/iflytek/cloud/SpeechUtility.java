// Stand-in for the speech SDK's SpeechUtility: keeps the "appid=..." init parameters; no
// engine service is bound and nothing is sent out.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
    private static SpeechUtility utility;

    private final String initParams;

    private SpeechUtility(String initParams) {
        this.initParams = initParams;
    }

    public static synchronized SpeechUtility createUtility(Context context, String initParams) {
        utility = new SpeechUtility(initParams);
        return utility;
    }

    @Override
    public String toString() {
        return "SpeechUtility(" + initParams + ")";
    }
}
