/*
 * Slider whose state is three ints: a lower bound, an upper bound and the selected value between
 * them. Every change of the value goes through changeProgress, which clamps, redraws and
 * optionally calls dispatchProgress. xOf maps a value to an x position on the track for drawing,
 * and onTouchEvent maps a touch x back to a value. Subclasses read the protected fields and paints
 * and override dispatchProgress to add their own reporting.
 */
package com.evdatix.dependency.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal slider over whole numbers from startProgress to maxProgress. The part of the track
 * up to the thumb is filled and the thumb carries the current number as a tip above it. Dragging
 * or tapping the track moves it; every change of the value is reported to the listener.
 */
public class NumTipSeekBar extends View {

    public interface OnProgressChangeListener {
        void onProgressChange(int progress);
    }

    protected int startProgress = 0;
    protected int maxProgress = 100;
    /**
     * Kept within startProgress and maxProgress by changeProgress.
     */
    protected int selectProgress = 0;
    private OnProgressChangeListener listener;

    protected final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * The track is inset by thumbRadius at both ends so the thumb at either extreme stays inside
     * the view.
     */
    protected final float trackHeight;
    protected final float thumbRadius;

    public NumTipSeekBar(Context context) {
        this(context, null);
    }

    public NumTipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackHeight = dp(3);
        thumbRadius = dp(8);
        trackPaint.setColor(0xFF555555);
        progressPaint.setColor(0xFFE0218A);
        thumbPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(dp(11));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Converts density-independent pixels to pixels for the current screen.
     */
    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setOnProgressChangeListener(OnProgressChangeListener listener) {
        this.listener = listener;
    }

    public int getStartProgress() {
        return startProgress;
    }

    /** Sets the lowest value; the current value is kept within the new range. */
    public void setStartProgress(int startProgress) {
        this.startProgress = startProgress;
        // Raising the start above the max drags the max up with it, so the range never goes
        // negative. The value is then re-clamped: start 0, max 100, value 5 and a new start of 20
        // move the value to 20 and notify the listener.
        if (maxProgress < startProgress) maxProgress = startProgress;
        setSelectProgress(selectProgress);
        invalidate();
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        // The max is never allowed below the start.
        this.maxProgress = Math.max(maxProgress, startProgress);
        setSelectProgress(selectProgress);
        invalidate();
    }

    public int getSelectProgress() {
        return selectProgress;
    }

    /** Moves the thumb to the value (kept in range) and reports it if it changed. */
    public void setSelectProgress(int progress) {
        changeProgress(progress, true, false);
    }

    protected void changeProgress(int progress, boolean notify, boolean fromUser) {
        // Example with range 0 to 100: a request for 150 becomes 100, and if the value is already
        // 100 the early return skips the redraw and the listener.
        int value = Math.max(startProgress, Math.min(maxProgress, progress));
        if (value == selectProgress) return;
        selectProgress = value;
        invalidate();
        // With notify false the thumb moves silently.
        if (notify) dispatchProgress(fromUser);
    }

    protected void dispatchProgress(boolean fromUser) {
        if (listener != null) listener.onProgressChange(selectProgress);
    }

    protected float trackLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    protected float trackRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    protected float trackY() {
        // The track centre sits thumbRadius plus 2dp above the bottom padding, leaving the space
        // above for the number tip.
        return getHeight() - getPaddingBottom() - thumbRadius - dp(2);
    }

    protected float xOf(int progress) {
        int range = maxProgress - startProgress;
        // Example: range 0 to 100 on a track from x 20 to 220, value 25 gives 20 + 200 * 0.25 =
        // 70. An empty range puts every value at the left end.
        float ratio = range == 0 ? 0f : (progress - startProgress) / (float) range;
        return trackLeft() + (trackRight() - trackLeft()) * ratio;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Tall enough for the tip text, a 6dp gap, the thumb's diameter and a 4dp margin, plus
        // vertical padding; resolveSize still obeys the parent's limit.
        int desired = (int) (textPaint.getTextSize() + dp(6) + thumbRadius * 2 + dp(4)) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(desired, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = trackY();
        float half = trackHeight / 2f;
        float thumbX = xOf(selectProgress);
        canvas.drawRoundRect(trackLeft(), y - half, trackRight(), y + half, half, half, trackPaint);
        // The fill starts at 0 when 0 lies in range, else at the nearer bound: range -10 to 10
        // fills from the middle, range 5 to 20 from the left end. min and max let it fill to the
        // left when the thumb is below 0.
        float from = xOf(Math.max(startProgress, Math.min(0, maxProgress)));
        canvas.drawRoundRect(Math.min(from, thumbX), y - half, Math.max(from, thumbX), y + half, half, half, progressPaint);
        canvas.drawCircle(thumbX, y, thumbRadius, thumbPaint);
        // The number is centred on the thumb with its baseline 6dp above the thumb's top.
        canvas.drawText(String.valueOf(selectProgress), thumbX, y - thumbRadius - dp(6), textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a scrolling parent from taking over the drag; the down event then also
                // runs the move code below, so a tap sets the value at once.
                getParent().requestDisallowInterceptTouchEvent(true);
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float width = trackRight() - trackLeft();
                float ratio = width <= 0 ? 0f : (event.getX() - trackLeft()) / width;
                // Touches beyond either end give the start or the max. Example: range 0 to 10 and
                // a ratio of 0.34 round to 3.
                ratio = Math.max(0f, Math.min(1f, ratio));
                changeProgress(Math.round(startProgress + ratio * (maxProgress - startProgress)), true, true);
                // The click is performed once per gesture, on release, after the final value is
                // set.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
