// Stand-in for the video engine SDK's audio waveform view (com.meicam.sdk.NvsWaveformView): a plain View that keeps
// the audio file and trim range it is given and draws only its background.
package com.meicam.sdk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NvsWaveformView extends View {
    private String audioFilePath;
    private long trimIn;
    private long trimOut;
    private int waveformColor;
    private boolean singleChannelMode;

    public NvsWaveformView(Context context) {
        super(context);
    }

    public NvsWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsWaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAudioFilePath(String audioFilePath) {
        this.audioFilePath = audioFilePath;
        invalidate();
    }

    public long getTrimIn() {
        return trimIn;
    }

    public void setTrimIn(long trimIn) {
        this.trimIn = trimIn;
        invalidate();
    }

    public long getTrimOut() {
        return trimOut;
    }

    public void setTrimOut(long trimOut) {
        this.trimOut = trimOut;
        invalidate();
    }

    public void setWaveformColor(int color) {
        waveformColor = color;
        invalidate();
    }

    public void setSingleChannelMode(boolean singleChannelMode) {
        this.singleChannelMode = singleChannelMode;
        invalidate();
    }
}
