/*
 * Draws an audio waveform as a filled shape mirrored around the view's horizontal center, one
 * sample per 6 px slot, or a dotted center line when no samples are set. The caller sets samples,
 * maxSample and contentWidth, and onMeasure takes the view's width from contentWidth. onDraw
 * paints a window around mScrollPosition in the first color, then overlays the range from
 * mScrollPosition to mScrollEndPosition in the second color. Both passes go through drawWave,
 * which shares topPath and bottomPath and empties them after each use.
 */
package com.evdatix.clip.widget.draft;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.evdatix.clip.R;

import app.files.DensityUtils;

public class AudioWaveViewDraft extends View {
    public int fixedHeight;
    public Paint paint;

    /**
     * Milliseconds per horizontal pixel; with the default 8, a contentWidth of 1000 gives
     * getDurationMs() = 8000.
     */
    public Double msPerPixel = 8d;
    public float[] samples;
    public Path bottomPath;
    public Path topPath;
    public int contentWidth;
    public float maxSample;
    public int waveColorOne;
    public int waveColorTwo;

    public AudioWaveViewDraft(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AudioWaveViewDraft(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    //将采样点转换为真实坐标系。
    public final long sampleToX(int sampleIndex) {
        // Each sample owns a 6 px slot, and the result is the slot's left edge plus 1.5,
        // truncated. For example, sampleIndex = 2 gives (12 + 15) / 2 = 13.5, so 13.
        int left = sampleIndex * 6;
        return (int) ((left + (left + 3)) / 2f);
    }
    
    /**
     * Fills the samples whose x falls in [start, end) with color c, the top path above the center
     * and the bottom path below it, each closed back to the center line; start >= end draws
     * nothing.
     */
    public final void drawWave(Canvas canvas, int c, int start, int end) {
        if (start >= end) return;
        topPath.moveTo(start, getHeight() / 2f);
        bottomPath.moveTo(start, getHeight() / 2f);
        paint.setColor(c);
        int y = getHeight() / 2;
        int y2 = getHeight() / 2;
        int x = 0;
        for (int i = 0; i < samples.length; i++) {
            // Amplitude is scaled against maxSample to half the height: with height 40 and a
            // sample of maxSample / 2, y = 20 - 10 = 10 and y2 = 30.
            y = (int) (getHeight() / 2f - samples[i] / maxSample * getHeight() / 2f);
            y2 = (int) (getHeight() / 2f + samples[i] / maxSample * getHeight() / 2f);
            // A zero sample puts both edges on the center, so they are pulled 1 px apart to keep a
            // visible line.
            if (y == y2) {
                y = getHeight() / 2 + 1;
                y2 = getHeight() / 2;
            }
            x = (int)sampleToX(i);
            if (x < start) {
                continue;
            }
            if (x >= end) {
                x = end;
                break;
            }
            topPath.lineTo(x, y);
            bottomPath.lineTo(x, y2);
        }
        // Carries the last edge over to end, so the shape reaches end even when no sample lands
        // exactly there.
        if (x <= end) {
            topPath.lineTo(end, y);
            bottomPath.lineTo(end, y2);
            x = end;
        }
        topPath.lineTo(x, getHeight() / 2f);
        bottomPath.lineTo(x, getHeight() / 2f);
        topPath.close();
        bottomPath.close();
        canvas.drawPath(topPath, paint);
        canvas.drawPath(bottomPath, paint);
        // The paths are fields reused by the next call, so they must be emptied here.
        topPath.reset();
        bottomPath.reset();
    }

    public final void init(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.files_editor_track_background));
        paint = new Paint();
        topPath = new Path();
        bottomPath = new Path();
        waveColorOne = Color.parseColor("#d7542b");
        waveColorTwo = Color.parseColor("#6f5fd6");
        fixedHeight = DensityUtils.dpToPx(28.8f);
    }

    public long getContentWidth() {
        return contentWidth;
    }

    public long getDurationMs() {
        return (long) (contentWidth * msPerPixel);
    }

    /**
     * Number of 6 px sample slots across the content, matching the spacing in sampleToX; 100 px
     * gives 16.
     */
    public long getGroupSize() {
        return (long) (contentWidth / 6f);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode())
            return;
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(false);
        if (samples == null) {
            paint.setColor(Color.parseColor("#6f5fd6"));
            for (int i = 0; i < getWidth(); i+=5) {
                canvas.drawPoint(i, getHeight() / 2, paint);
            }
            return;
        }

        // The first color covers up to 6500 px, starting 3250 px before the scroll position and
        // cut at contentWidth; mScrollPosition 5000 gives 1750 to 8250.
        int start = Math.max(0, mScrollPosition - 3250);
        int end = Math.min(start + 6500, contentWidth);
        drawWave(canvas, waveColorOne, start, end);
        drawWave(canvas, waveColorTwo, mScrollPosition, mScrollEndPosition);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height is fixedHeight set in init unless that is zero; width always follows
        // contentWidth, whatever the spec allows.
        int h = fixedHeight == 0 ? getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec) : fixedHeight;
        setMeasuredDimension(contentWidth, h);
    }

    //View的滚动，绘制Canvas的起始点。
    public int mScrollPosition;
    // End of the range drawn in the second wave color.
    public int mScrollEndPosition;
}
