package com.iflytek.uvoice.create;

import com.iflytek.domain.bean.SynthInfo;

/**
 * Speech rate conversions of the create screen, on the scales SpeedDialog uses: the offline (MSC)
 * engine takes RATE_MSC_MIN..RATE_MSC_MAX, the online one RATE__500..RATE_500, and the seek bar
 * shows 0..100.
 */
public class RateConverter {

    /**
     * Moves a rate set for the other engine onto the scale of the engine chosen now (msc: the
     * offline one).
     */
    public static int convertRate(int rate, boolean msc) {
        return SpeedDialog.rateToProgress(rate, !msc);
    }

    /**
     * The seek bar position of a rate: an MSC rate is spread over 0..100, an online one is shown
     * as it is.
     */
    public static int toProgress(int rate, boolean msc) {
        if (msc) {
            return (int) ((rate - SynthInfo.RATE_MSC_MIN) / ((SynthInfo.RATE_MSC_MAX - SynthInfo.RATE_MSC_MIN) / 100f));
        }
        return rate;
    }
}
