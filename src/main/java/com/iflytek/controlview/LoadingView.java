/*
 * Draws bubbleNum circles evenly round a ring inside the padded area, starting at the top and
 * going clockwise. A runnable moves head one bubble forward every 80 ms and reposts itself while
 * the view is shown. Attaching or becoming visible restarts it, and detaching removes it. Each
 * frame colours the bubbles by how far they trail head.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: a ring of bubbles in which a bright bubble runs round while the view is
 * shown. setmBubleNum sets how many bubbles make up the ring.
 */
public class LoadingView extends View {

    private static final long FRAME_DELAY_MS = 80;
    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int bubbleNum = 8;
    private int head;

    private final Runnable advance = new Runnable() {
        @Override
        public void run() {
            // head wraps to 0 after the last bubble, so it stays within 0..bubbleNum-1.
            head = (head + 1) % bubbleNum;
            invalidate();
            if (isShown()) {
                postDelayed(this, FRAME_DELAY_MS);
            }
        }
    };

    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.FILL);
    }

    public void setmBubleNum(int num) {
        // At least one bubble is kept, which keeps the modulo and divisions by bubbleNum from
        // dividing by zero; head is wrapped into the new range.
        bubbleNum = Math.max(1, num);
        head = head % bubbleNum;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        // The natural size is 40 dp square, e.g. 80 px at density 2; resolveSize lets an exact
        // parent size, or a smaller upper limit, win.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float side = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        if (side <= 0) {
            return;
        }
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float bubbleRadius = side / 10f;
        // The bubble radius is a tenth of the side, and the ring is pulled in by that radius so
        // the outer bubbles reach the padded edge without crossing it.
        float ringRadius = side / 2f - bubbleRadius;
        for (int i = 0; i < bubbleNum; i++) {
            // The bubble at head is brightest; those behind it fade out round the ring.
            int behind = (head - i + bubbleNum) % bubbleNum;
            // Example with 8 bubbles: head gets alpha 255, and the bubble 7 places behind gets 255
            // - 7*200/8 = 80.
            int alpha = 255 - behind * 200 / bubbleNum;
            paint.setColor(Color.argb(alpha, 0x55, 0x72, 0xFF));
            double angle = 2 * Math.PI * i / bubbleNum - Math.PI / 2;
            canvas.drawCircle(cx + (float) (ringRadius * Math.cos(angle)),
                    cy + (float) (ringRadius * Math.sin(angle)), bubbleRadius, paint);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        removeCallbacks(advance);
        // isShown also checks the ancestors, so a view made visible under a hidden parent does not
        // start the loop.
        if (visibility == VISIBLE && isShown()) {
            postDelayed(advance, FRAME_DELAY_MS);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(advance);
        postDelayed(advance, FRAME_DELAY_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(advance);
        super.onDetachedFromWindow();
    }
}
