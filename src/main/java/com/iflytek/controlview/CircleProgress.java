/*
 * Draws a clockwise ring starting at twelve o'clock whose length is the provider's current
 * position over its maximum. start sets running and posts a runnable that invalidates and reposts
 * itself every 100 ms until stop clears the flag. onDraw reads the provider on every frame, so the
 * ring follows playback without being told of changes. While stopped, or with no provider, nothing
 * is drawn.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * Playback ring: between start and stop it redraws every 100 ms an arc for the share of the
 * provider's current position in its length.
 */
public class CircleProgress extends View {

    /**
     * Tells the ring where playback stands, in milliseconds.
     */
    public interface ProgressProvider {
        int getCurProgressInMilli();

        int getMaxProgressInMilli();
    }

    private static final long REFRESH_MS = 100;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private ProgressProvider provider;
    /**
     * The length onDraw uses whenever the provider reports a maximum of zero or less.
     */
    private int fallbackMax;
    private boolean running;

    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            invalidate();
            if (running) {
                postDelayed(this, REFRESH_MS);
            }
        }
    };

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        paint.setColor(0xFF5572FF);
    }

    public void setProvider(ProgressProvider provider) {
        this.provider = provider;
    }

    /**
     * colorResId is a colour resource.
     */
    public void setPaintColor(int colorResId) {
        paint.setColor(ContextCompat.getColor(getContext(), colorResId));
        invalidate();
    }

    /**
     * Starts following the provider; maxInMilli is the ring's length while the provider reports
     * none.
     */
    public void start(int maxInMilli) {
        fallbackMax = maxInMilli;
        running = true;
        // Any pending refresh is removed first, so repeated start calls keep one refresh loop
        // rather than several.
        removeCallbacks(refresh);
        post(refresh);
    }

    public void stop() {
        running = false;
        removeCallbacks(refresh);
        // Redraws once with running false, so onDraw returns early and the ring disappears.
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The loop stops reposting once detached, but running keeps its value; after reattaching,
        // periodic refreshing resumes only when start is called.
        removeCallbacks(refresh);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!running || provider == null) {
            return;
        }
        int max = provider.getMaxProgressInMilli();
        if (max <= 0) {
            max = fallbackMax;
        }
        if (max <= 0) {
            return;
        }
        // Example: 1500 ms of 6000 gives a share of 0.25 and a 90-degree sweep. Positions below 0
        // or past the maximum are clamped to an empty or full ring.
        float share = Math.min(1f, Math.max(0f, provider.getCurProgressInMilli() / (float) max));
        // Half the stroke is inset on every side so the line stays inside the view, and the square
        // of the smaller side is centred.
        float inset = paint.getStrokeWidth() / 2;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2 + inset;
        float top = (getHeight() - side) / 2 + inset;
        bounds.set(left, top, left + side - 2 * inset, top + side - 2 * inset);
        canvas.drawArc(bounds, -90, 360 * share, false, paint);
    }
}
