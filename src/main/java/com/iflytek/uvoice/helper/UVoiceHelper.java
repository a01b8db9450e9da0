package com.iflytek.uvoice.helper;

import com.iflytek.uvoice.http.result.config.App_upgradeResult;

/**
 * Data the application keeps for the session; UVoiceApplication.logout drops it.
 */
public class UVoiceHelper {
    /**
     * The last upgrade check's answer, stored by AppUpgradeHelper and read by the settings pages.
     */
    public App_upgradeResult upgradeResult;
}
