/*
 * Holds one lyric line as a serializable record of public fields: text to synthesize, text to
 * display, a byte index into audio data and a time.
 */
package com.iflytek.musicplayer.constants;

import java.io.Serializable;

public class LrcItem implements Serializable {

    public String mSynthText;
    public String mDisPlayText;
    public long mDataBytesIndex = 0;
    public int mTime = 0;
    @Override
    public String toString() {
        return "LrcItem{" +
                "mSynthText='" + mSynthText + '\'' +
                ", mDisPlayText='" + mDisPlayText + '\'' +
                ", mDataBytesIndex=" + mDataBytesIndex +
                ", mTime=" + mTime +
                '}';
    }
}
