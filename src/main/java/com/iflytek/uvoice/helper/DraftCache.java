/*
 * Bundles the current speaker, background music, synthesis info and rate into one Serializable
 * object; writing it with ObjectOutputStream also needs each non-null field's type to be
 * serializable.
 */
package com.iflytek.uvoice.helper;

import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;

import java.io.Serializable;

public class DraftCache implements Serializable {
    public BgMusic mCurBgMusic;
    public Speaker mCurAnchor;
    public int mRate;
    public SynthInfo mSynthInfo;

    public DraftCache(Speaker curAnchor, BgMusic curBgMusic, SynthInfo synthInfo, int rate) {
        mCurAnchor = curAnchor;
        mCurBgMusic = curBgMusic;
        mSynthInfo = synthInfo;
        mRate = rate;
    }
}
