/*
 * Draws a circular progress indicator with three layers: a full grey circle, an arc that starts at
 * 12 o'clock and runs clockwise in proportion to progress/max, and the whole-number percentage in
 * the centre. setMax and setProgress clamp their values while holding the object's lock and then
 * call postInvalidate, so any thread may call them. onDraw is synchronized on the same lock, so it
 * always reads max and progress as a matching pair.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress bar: a grey track, an arc for progress out of max and the percentage in the
 * middle.
 */
public class RoundProgressBar extends View {

    private static final int DEFAULT_SIZE_DP = 64;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        this(context, null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke widths and text size are in dp, so at density 2 the strokes are 8 px and the text
        // is 28 px.
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(4 * density);
        trackPaint.setColor(0xFFDDDDDD);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * density);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(0xFF5572FF);
        textPaint.setColor(0xFF333333);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(14 * density);
    }

    public synchronized void setMax(int max) {
        // Max is kept at 1 or more, so the divisions in onDraw never divide by zero; lowering max
        // also pulls progress down to it.
        this.max = Math.max(1, max);
        this.progress = Math.min(this.progress, this.max);
        postInvalidate();
    }

    /**
     * May be called from any thread; values are kept within 0..max.
     */
    public synchronized void setProgress(int progress) {
        // With max 100, setProgress(150) stores 100 and setProgress(-5) stores 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // resolveSize uses 64 dp unless the spec is EXACTLY (its size wins) or AT_MOST (the
        // smaller of the two wins).
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        // Insetting by half the stroke keeps the whole stroke inside the view rather than clipped
        // at its edges.
        float inset = arcPaint.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2 + inset;
        float top = (getHeight() - side) / 2 + inset;
        // The circle fits a square centred in the view, e.g. a 200x100 view with an 8 px stroke
        // gives side 100 and bounds 54,4 to 146,96.
        bounds.set(left, top, left + side - 2 * inset, top + side - 2 * inset);
        canvas.drawOval(bounds, trackPaint);
        // The sweep is progress/max of 360 degrees from the top, e.g. 30 of 120 sweeps 90 degrees.
        canvas.drawArc(bounds, -90, 360f * progress / max, false, arcPaint);
        // Integer division truncates, so 1 of 3 shows 33%.
        String percent = (progress * 100 / max) + "%";
        // Ascent is negative and descent positive, so subtracting half their sum centres the
        // glyphs vertically on the circle's centre.
        float baseline = bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2;
        canvas.drawText(percent, bounds.centerX(), baseline, textPaint);
    }
}
