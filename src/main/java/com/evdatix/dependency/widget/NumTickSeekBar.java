package com.evdatix.dependency.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A NumTipSeekBar with a tick mark at every whole value, whose listener is also told whether the
 * change came from the user's touch.
 */
public class NumTickSeekBar extends NumTipSeekBar {

    public interface OnTickChangeListener {
        void onProgressChange(int progress, boolean fromUser);
    }

    private OnTickChangeListener tickListener;

    public NumTickSeekBar(Context context) {
        this(context, null);
    }

    public NumTickSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxProgress = 10;
    }

    public void setOnProgressChangeListener(OnTickChangeListener listener) {
        tickListener = listener;
    }

    /** Moves the thumb; the listener hears of it only when notify is set, with fromUser passed on. */
    public void setSelectProgress(int progress, boolean notify, boolean fromUser) {
        changeProgress(progress, notify, fromUser);
    }

    @Override
    protected void dispatchProgress(boolean fromUser) {
        super.dispatchProgress(fromUser);
        if (tickListener != null) tickListener.onProgressChange(selectProgress, fromUser);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float y = trackY();
        float tick = dp(3);
        for (int value = startProgress; value <= maxProgress; value++) {
            if (value != selectProgress) canvas.drawCircle(xOf(value), y, tick, value < selectProgress ? progressPaint : trackPaint);
        }
    }
}
