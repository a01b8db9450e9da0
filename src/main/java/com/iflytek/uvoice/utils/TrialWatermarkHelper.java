package com.iflytek.uvoice.utils;

import android.content.Context;

/**
 * The trial marks of a synthesis that is not covered by VIP (TtsHttpSource decides that): the
 * server's audio watermark, and the text that goes to the synthesis.
 */
public final class TrialWatermarkHelper {
    private TrialWatermarkHelper() {
    }

    /**
     * The text as it is signed and sent. The first commit gives no prefix text for a trial
     * synthesis, so none is added; the pitch already travels in the synthesis info.
     */
    public static String appendTrialPrefix(Context context, String text, int pitch) {
        return text == null ? "" : text;
    }

    /**
     * Every segment of a trial synthesis carries the watermark (segmentIndex is the segment being
     * synthesized), so no part of it comes out clean.
     */
    public static boolean shouldShowWatermark(int segmentIndex) {
        return segmentIndex >= 0;
    }
}
