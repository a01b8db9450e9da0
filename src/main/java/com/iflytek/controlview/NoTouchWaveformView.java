/*
 * Draws an audio waveform from a CheapSoundFile's per-frame gains, with a shaded selection between
 * pixel columns start and end, a playback line and selection borders. setSoundFile runs
 * computeGains, which smooths, rescales and squares the gains into values from 0 to 1 and sets
 * interval, the number of frames per pixel column. onDraw then builds waveHeights from the
 * measured height when they are missing and maps each column to a frame. If the view is unmeasured
 * when the sound file arrives, onDraw computes interval itself. Each draw that gets past its early
 * returns ends by calling the listener's onDrawn.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.controlview.bean.CheapSoundFile;

public class NoTouchWaveformView extends View {
    public CheapSoundFile soundFile;
    public double[] normalizedGains; // 已完成时间轴上点的幅度（0-1.0）标准化向量
    public int[] waveHeights; // 波形高度
    public int numFrames; // 帧数
    public int sidePadding; // 边距
    public int topMargin; // 上边距
    public int start; // 选取条开始的像素位置
    public int end; // 选取条结束的像素位置
    public float interval; // 每个时间轴上模拟点与实际点的比例
    public int selectLineWidth; // 波形指示线的宽度
    public int playback; // 播放开始时候的刻度
    public Paint unselectedPaint; // 线条画笔
    public Paint selectedPaint; // 线条画笔
    public Paint overlayPaint; // 覆盖线条画笔
    public Paint borderPaint; // 边框画笔
    public Paint playbackPaint; // 播放指针画笔

    public WaveformListener listener;

    public NoTouchWaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);

        selectLineWidth = DensityUtils.dpToPx(1f, context);
        topMargin = 0;
        DensityUtils.dpToPx(15f, context);
        DensityUtils.dpToPx(4f, context);
        sidePadding = 0;

        selectedPaint = new Paint();
        selectedPaint.setAntiAlias(true);
        selectedPaint.setColor(getResources().getColor(R.drawable.waveform_selected));
        selectedPaint.setStrokeWidth(selectLineWidth);

        unselectedPaint = new Paint();
        unselectedPaint.setAntiAlias(true);
        unselectedPaint.setColor(getResources().getColor(R.drawable.waveform_unselected));
        unselectedPaint.setStrokeWidth(selectLineWidth);

        overlayPaint = new Paint();
        overlayPaint.setAntiAlias(true);
        overlayPaint.setColor(getResources().getColor(R.drawable.notouch_waveform_selected_bkgnd_overlay));

        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(getResources().getColor(R.drawable.selection_border));
        borderPaint.setStrokeWidth(DensityUtils.dpToPx(0.5f, context));

        playbackPaint = new Paint();
        playbackPaint.setAntiAlias(true);
        playbackPaint.setColor(getResources().getColor(R.drawable.playback_indicator));
        playbackPaint.setStrokeWidth(DensityUtils.dpToPx(0.5f, context));

        soundFile = null;
        numFrames = 0;
        normalizedGains = null;
        waveHeights = null;
        // playback starts at -1, so its line lies just left of the drawable area until setPlayback
        // moves it; start and end at 0 shade column 0 only.
        playback = -1;

        start = 0;
        end = 0;
    }

    /**
     * 计算标准化的增益触发点。注意这个方法。它是用来处理语音频谱数据，按照一定算法
     * 进行转换的底层方法
     */
    public final void computeGains() {
        int k = 255;
        // 帧数
        int frequency = soundFile.getNumFrames();
        // 每帧增益
        int frameGains[] = soundFile.getFrameGains();
        double smoothedGains[] = new double[frequency]; // 平滑长度的修正
        // One or two frames are copied unchanged. From three frames on, inner frames become the
        // mean of themselves and both neighbours, and each end becomes the mean of two, e.g. {3,
        // 6, 9, 12} smooths to {4.5, 6, 9, 10.5}.
        if (frequency == 1) {
            smoothedGains[0] = (double) frameGains[0];
        } else if (frequency == 2) {
            smoothedGains[0] = (double) frameGains[0];
            smoothedGains[1] = (double) frameGains[1];
        } else if (frequency > 2) {
            // 首尾数值分别取后两个和前两个的一半
            smoothedGains[0] = (frameGains[0] / 2.0) + (frameGains[1] / 2.0);
            // 中间数值差值
            for (int i = 1; i < frequency - 1; i++) {
                smoothedGains[i] = (frameGains[i - 1] / 3.0) + (frameGains[i] / 3.0) + (frameGains[i + 1] / 3.0);
            }
            // 首尾数值差值
            smoothedGains[frequency - 1] = (frameGains[frequency - 2] / 2.0) + (frameGains[frequency - 1] / 2.0);
        }

        // 最大增益
        double maxGain = 1.0;
        for (int i = 0; i < frequency; i++) {
            if (smoothedGains[i] > maxGain) {
                maxGain = smoothedGains[i];
            }
        }
        // 1/x缩放
        double scaleFactor = 1.0;
        // maxGain starts at 1.0, so only peaks above 255 are scaled down, to exactly 255: a peak
        // of 510 gives a factor of 0.5.
        if (maxGain > 255.0) {
            scaleFactor = 255 / maxGain;
        }

        // 统计
        int histogram[] = new int[256];
        int histogramOffset = 0;
        // Each scaled gain is truncated to an int and clamped into 0..255 before counting, and
        // histogramOffset ends as the highest filled bucket.
        for (int i = 0; i < frequency; i++) {
            // 缩放
            int smoothedGain = (int) (smoothedGains[i] * scaleFactor);
            if (0 > smoothedGain) {
                smoothedGain = 0;
            }
            if (k < smoothedGain) {
                smoothedGain = k;
            }
            if (smoothedGain > histogramOffset) {
                histogramOffset = smoothedGain;
            }
            histogram[smoothedGain]++;
        }

        // 丢弃直方图前5%和后1%
        int newMaxAccumulatedCount = frequency / 100;
        int accumulatedCount = 0;
        int newMinAccumulatedCount = frequency / 20;
        int minGain = 0, maxGain2 = histogramOffset;
        // minGain ends one past the last bucket it added: with buckets 0 and 1 holding 30 and 25
        // frames and 50 to trim, both are added and minGain ends at 2.
        for (int i = minGain; i < 255; i++) {
            if (accumulatedCount < newMinAccumulatedCount) {
                accumulatedCount += histogram[i];
                minGain++;
            } else {
                break;
            }
        }
        accumulatedCount = 0;
        // Walks down from the highest filled bucket, visiting buckets no lower than 3, and lowers
        // maxGain2 once per bucket it adds.
        for (int i = maxGain2; i > 2; i--) {
            if (accumulatedCount < newMaxAccumulatedCount) {
                accumulatedCount += histogram[i];
                maxGain2--;
            } else {
                break;
            }
        }

        // 重新缩放平滑增益。
        double[] gains = new double[frequency];
        double range = (double) (maxGain2 - minGain);
        for (int i = 0; i < frequency; i++) {
            // Maps the trimmed range onto 0..1, clamps, then squares, which flattens quiet parts:
            // minGain 20, maxGain2 220 and a scaled gain of 120 give 0.5, stored as 0.25.
            double value = ((smoothedGains[i] * scaleFactor) - minGain) / range;
            // 限制
            if (value < 0.0) {
                value = 0.0;
            }
            if (value > 1.0) {
                value = 1.0;
            }
            // 平方
            gains[i] = value * value;
        }
        // 标准化
        numFrames = frequency;
        normalizedGains = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            this.normalizedGains[i] = gains[i];
        }
        interval = 0.0f;
        // interval is frames per pixel column, e.g. 3000 frames over 600 px gives 5; it stays 0
        // when the view has not been measured.
        float half = getMeasuredWidth() - sidePadding * 2; // 波形区域宽度
        if (half > 0.0f) {
            interval = numFrames / half;
        }
    }

    /**
     * 计算波形高度
     */
    public final void computeHeights() {
        // Reads normalizedGains, so computeGains must have run first. Bars reach 90% of the
        // half-height: a measured height of 202 gives half 100, so a gain of 0.25 becomes a 22 px
        // bar (22.5 truncated).
        int half = (getMeasuredHeight() - topMargin) / 2 - 1; // 半矩形高度
        waveHeights = new int[numFrames];
        for (int i = 0; i < numFrames; i++) {
            waveHeights[i] = (int) (normalizedGains[i] * half * 0.9);
        }
    }

    public void drawVerticalLine(Canvas canvas, int x, int y1, int y2, Paint paint) {
        canvas.drawLine((float) x, (float) y1, (float) x, (float) y2, paint);
    }

    public int getEnd() {
        return end;
    }

    /**
     * When frames outnumber wave columns, the first selection ends two thirds across the wave
     * area, otherwise after numFrames columns: width 600 gives 400 with 3000 frames, and 300 with
     * 300 frames.
     */
    public int getFirstEndPos() {
        int end = sidePadding + (numFrames > (getWidth() - sidePadding * 2) ? (getWidth() - sidePadding * 2) * 2 / 3 : numFrames);
        return end;
    }

    /**
     * Mirrors getFirstEndPos: one third across (200 for width 600 and 3000 frames) when frames
     * outnumber columns, otherwise the wave start.
     */
    public int getFirstStartPos() {
        int start = numFrames > (getWidth() - sidePadding * 2) ? sidePadding + (getWidth() - sidePadding * 2) / 3 : sidePadding;
        return start;
    }

    public int getPlayback() {
        return playback;
    }

    public int getSelectLineWidth() {
        return selectLineWidth;
    }

    public int getStart() {
        return start;
    }

    public int getWaveEnd() {
        return getWidth() - sidePadding;
    }

    public int getWaveStart() {
        return sidePadding;
    }

    public int getWaveWidth() {
        return getWidth() - sidePadding * 2;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (soundFile == null) {
            return;
        }
        // 间距未初始化时重新计算
        if (interval <= 0.0f) {
            float half = getMeasuredWidth() - sidePadding * 2; // 波形区域宽度
            interval = numFrames / half;
        }
        // 如果波形高度为空，重新计算
        if (waveHeights == null) {
            // Heights are rebuilt only while waveHeights is null, which setSoundFile arranges, so
            // they follow the height measured at that draw.
            computeHeights();
        }
        // 检查波形高度是否为空
        if (waveHeights == null) {
            return;
        }
        // 画面的宽度和高度
        int measuredWidth = getMeasuredWidth();
        int measuredHeight = getMeasuredHeight();
        // 判断是否选取
        int startOffset = this.start;
        int endOffset = this.end;
        for (int i = 0; i < measuredWidth; i++) {
            if (i >= startOffset && i <= endOffset) {
                // 绘制选中块
                drawVerticalLine(canvas, i, topMargin, measuredHeight, overlayPaint);
            }
        }
        // 高度中心
        int center = topMargin + (measuredHeight - topMargin) / 2;
        // sidePadding 边距
        int begin = sidePadding;
        // 结束点
        int end = (measuredWidth - sidePadding * 2) + sidePadding;
        // 绘图
        Paint up;
        int height;
        // 绘制波形
        for (int i = begin; i < end; i++) {
            // 是否正在滑动块中绘制
            if (i >= startOffset && i < endOffset) {
                // Bars use the selected paint from start up to but not including end, one column
                // narrower than the inclusive overlay drawn just before.
                up = selectedPaint;
            } else {
                up = unselectedPaint;
            }
            // 高度绘制位置
            int interaction = (int) ((i - sidePadding) * interval);
            // Column i shows frame (i - sidePadding) × interval, truncated: with interval 5,
            // column 10 shows frame 50; frames past the array are skipped by the length check
            // below.
            if (interaction < 0) {
                continue;
            }
            // 绘制
            if (waveHeights != null && waveHeights.length >= interaction + 1) {
                height = waveHeights[interaction];
                drawVerticalLine(canvas, i, center - height, center + 1 + height, up);
            }
        }

        // 绘制播放点
        drawVerticalLine(canvas, playback, topMargin, measuredHeight, playbackPaint);

        // Borders are clamped into the wave area, so a selection running past either side gets its
        // border drawn at that edge.
        int start = this.start > begin ? this.start : begin;
        int end2 = this.end < end ? this.end : end;

        // 绘制选取边框
        canvas.drawLine((float) start, (float) topMargin, (float) start, (float) measuredHeight, borderPaint);
        canvas.drawLine((float) end2, (float) topMargin, (float) end2, (float) measuredHeight, borderPaint);

        int unitFramePixel = (measuredWidth - sidePadding * 2) / 10;
        int secondFramePixel = (measuredWidth - sidePadding * 2) / 30;
        if (listener != null)
            listener.onDrawn();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }

    public void setListener(WaveformListener listener) {
        this.listener = listener;
    }

    public void setPlayback(int playback) {
        // Redraws only on change; postInvalidate lets this be called from a thread other than the
        // UI thread.
        if (this.playback != playback) {
            this.playback = playback;
            postInvalidate();
        }
    }

    public void setSoundFile(CheapSoundFile soundFile) {
        this.soundFile = soundFile;
        // 采样率
        soundFile.getSampleRate();
        // 每帧采样数
        this.soundFile.getSamplesPerFrame();
        // computeGains reads soundFile, so the field is set first; clearing waveHeights afterwards
        // makes the next onDraw rebuild the bars for the new gains.
        computeGains();
        waveHeights = null;
    }

    // 绘制完成回调
    public interface WaveformListener {
        public void onDrawn();
    }

}
