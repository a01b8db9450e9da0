// Stand-in for com.lg.lrcview_master.LrcView (LrcView library, not served here): shows lyric
// rows one under another with the row playing at the given time in the middle, highlighted, and
// scrolls to each new row over the scroll duration on seekTo(time, immediately, byUser); with
// touch allowed, a drag browses the rows.
package com.lg.lrcview_master;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import lrc.view.model.LrcRow;

public class LrcView extends View {

    private final List<LrcRow> rows = new ArrayList<>();
    private final Paint highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint otherPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int current;
    private float scrollY;
    private int scrollDuration = 500;
    private boolean touchAble = true;
    private float lastTouchY;
    private ValueAnimator animator;

    public LrcView(Context context) {
        this(context, null);
    }

    public LrcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        highlightPaint.setTextAlign(Paint.Align.CENTER);
        otherPaint.setTextAlign(Paint.Align.CENTER);
        highlightPaint.setColor(0xFFFF5A5F);
        otherPaint.setColor(0xFF888888);
        setTextSizeForHightLightLrc(18);
        setTextSizeForOtherLrc(16);
    }

    public void setLrcRows(List<LrcRow> newRows) {
        rows.clear();
        if (newRows != null) {
            rows.addAll(newRows);
        }
        current = 0;
        scrollY = 0;
        invalidate();
    }

    public void setDurationForLRCScroll(int duration) {
        scrollDuration = Math.max(0, duration);
    }

    public void setTouchAble(boolean touchAble) {
        this.touchAble = touchAble;
    }

    /** Sizes change at once here, smooth or not. */
    public void setTextSizeChangeSmooth(boolean smooth) {
    }

    public void setTextSizeForHightLightLrc(float sp) {
        highlightPaint.setTextSize(sp(sp));
        invalidate();
    }

    public void setTextSizeForOtherLrc(float sp) {
        otherPaint.setTextSize(sp(sp));
        invalidate();
    }

    public void setTextColorForHightLightLrc(int color) {
        highlightPaint.setColor(color);
        invalidate();
    }

    public void setTextColorForOtherLrc(int color) {
        otherPaint.setColor(color);
        invalidate();
    }

    /** seekTo: marks the row playing at {@code time} and brings it to the middle. */
    public void seekTo(long time, boolean immediately, boolean byUser) {
        if (rows.isEmpty()) {
            return;
        }
        int index = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).time <= time) {
                index = i;
            } else {
                break;
            }
        }
        if (index == current && !immediately) {
            return;
        }
        current = index;
        float target = index * rowHeight();
        if (animator != null) {
            animator.cancel();
        }
        if (immediately || scrollDuration == 0) {
            scrollY = target;
            invalidate();
            return;
        }
        animator = ValueAnimator.ofFloat(scrollY, target);
        animator.setDuration(scrollDuration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scrollY = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchAble || rows.isEmpty()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollY = Math.max(0, Math.min((rows.size() - 1) * rowHeight(), scrollY + lastTouchY - event.getY()));
                lastTouchY = event.getY();
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                scrollY = current * rowHeight();
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rows.isEmpty()) {
            return;
        }
        float x = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float rowHeight = rowHeight();
        for (int i = 0; i < rows.size(); i++) {
            float y = centerY + i * rowHeight - scrollY;
            if (y < -rowHeight || y > getHeight() + rowHeight) {
                continue;
            }
            String text = rows.get(i).content == null ? "" : rows.get(i).content;
            canvas.drawText(text, x, y, i == current ? highlightPaint : otherPaint);
        }
    }

    private float rowHeight() {
        return Math.max(highlightPaint.getTextSize(), otherPaint.getTextSize()) * 1.8f;
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
