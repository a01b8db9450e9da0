package com.iflytek.uvoice.helper;

import com.iflytek.domain.config.AppFlags;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;

/**
 * 渠道检测
 */
public class ChannelChecker {

    public void init() {
        throw null;
    }

    public static boolean isUvoiceBiz() {
        // True only when the configured channel string equals AppFlags.appChannel. A null
        // appChannel gives false.
        return (UVoiceApplication.getInstance().getString(R.string.uvoice_channel).equals(AppFlags.appChannel));
    }
}
