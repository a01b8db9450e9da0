package com.iflytek.uvoice.helper;

import com.iflytek.domain.config.AppFlags;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

/**
 * 渠道检测
 */
public class ChannelChecker {
    /**
     * The running check of checkUpgradeInfo; its answer is stored by AppUpgradeHelper.
     */
    private static AppUpgradeHelper upgradeCheck;

    /**
     * Refreshes the stored upgrade answer with a silent, background check.
     */
    public static void checkUpgradeInfo() {
        cancelUpgradeCheck();
        upgradeCheck = new AppUpgradeHelper(UVoiceApplication.getInstance(), true, true);
        upgradeCheck.checkUpdate(null);
    }

    public void cancel() {
        cancelUpgradeCheck();
    }

    private static void cancelUpgradeCheck() {
        if (upgradeCheck != null && upgradeCheck.upgradeRequest != null) {
            upgradeCheck.upgradeRequest.cancel();
        }
        upgradeCheck = null;
    }

    public void init() {
        throw null;
    }

    public static boolean isUvoiceBiz() {
        // True only when the configured channel string equals AppFlags.appChannel. A null
        // appChannel gives false.
        return (UVoiceApplication.getInstance().getString(R.string.uvoice_channel).equals(AppFlags.appChannel));
    }
}
