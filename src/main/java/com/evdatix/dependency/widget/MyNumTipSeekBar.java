/*
 * Draws a horizontal slider with a track, a filled progress segment, an optional round thumb with
 * an optional ring, and optional value text, and turns horizontal touches into a float value. The
 * constructor reads the XML attributes, then builds every paint and rect. onSizeChanged stores the
 * view size, and each onDraw recomputes all rects from that size and selectProgress before
 * painting. Touches go from onTouchEvent through updateFromTouch to setProgressInternal, which
 * clamps the value and invalidates. The shared touching flag makes programmatic progress calls do
 * nothing while a finger is down.
 */
package com.evdatix.dependency.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.evdatix.dependency.R;

import java.math.BigDecimal;

import app.files.DensityUtils;

/**
 * MyNumTipSeekBar 自定义 SeekBar 控件
 * <p>
 * - 支持进度条滑动，点击拖动
 * - 支持设置最小值、最大值
 * - 支持显示进度按钮和按钮文字
 * - 支持进度条圆角
 * - 支持边框显示、边框可自定义颜色和粗细
 * - 可监听滑动变化
 * <p>
 */
public class MyNumTipSeekBar extends View {

    public boolean isRound; //是否是圆角样式，默认为值false
    public float tickBarHeight; //条栏高度，默认为 8dp
    public float circleButtonRadius;//圆形进度按钮的半径
    public float progressHeight;//进度条高度，默认为 0dp
    public float borderSize; //边框大小，默认为 0dp
    /**
     * selectProgress is the current value. The thumb sits at (selectProgress - minProgress -
     * startProgress) / (maxProgress - minProgress - startProgress) of usableWidth from the track's
     * left edge.
     */
    public float minProgress = 0, selectProgress, startProgress, maxProgress = 10; //最小、初始显示、开始、最大进度
    public float circleButtonTextSize; //显示进度按钮的字体大小
    public float thumbX;//Thumb x轴坐标
    /**
     * In pixels: the XML attribute is read as pixels, while setCircleApertureWidth converts its
     * argument from dp.
     */
    public int circleApertureWidth;//进度圆形按钮光环宽度

    public int progressColor, circleButtonColor, circleButtonTextColor, tickBarColor;
    /**
     * viewWidth and viewHeight are written only by onSizeChanged and stay 0 until the first size
     * change. usableWidth and usableHeight are rewritten by every layoutRects call.
     */
    public int borderColor, viewWidth, viewHeight, usableWidth, usableHeight, circleApertureColor;

    /**
     * touching is true from ACTION_DOWN or ACTION_MOVE until ACTION_UP or ACTION_CANCEL.
     * showCircleAperture starts as circleApertureWidth > 0.
     */
    public boolean isShowButton, isShowButtonText, touching, showCircleAperture;//是否显示按钮、按钮文字、是否按下
    public final int textPadding = DensityUtils.dpToPx(2.0F); //文字离按钮的间距，默认2dp

    /**
     * Allocated once in initPaints and refilled in place by layoutRects on every draw.
     */
    public RectF borderRect, tickBarRect, progressRect, circleButtonRect, apertureRect;
    public Paint borderPaint, progressPaint, circleButtonPaint, tickBarPaint, textPaint, circleAperturePaint;
    /**
     * May be null; every notification checks it first.
     */
    public ProgressChangeListener progressListener;

    /**
     * 显示进度的控件位置：0-居中，1-顶部
     */
    public int textSideType = 0;

    /**
     * Both constructors take an AttributeSet, so the view is built from layout XML. The default
     * style attribute is 0.
     */
    public MyNumTipSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyNumTipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Must run before any setter or measure pass, because it creates the paints and rects
        // those use.
        initAttributes(context, attrs);
    }

    /**
     * 将 dp 转为 px
     *
     * @param dp dp
     * @return px
     */
    public final int dpToPx(int dp) {
        // The cast truncates: at density 1.5, 3dp gives 4.5 and returns 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getContext().getResources().getDisplayMetrics());
    }

    /**
     * 功能: 计算实际的控件宽高
     *
     * @param measureSpec
     * @param defaultSize 默认初始化宽|高
     * @return 可用宽|高，根绝不同的父控件宽计算
     */
    public final int measureSize(int measureSpec, int defaultSize) {
        // AT_MOST ignores the parent's limit and returns defaultSize plus both borders.
        // UNSPECIFIED returns defaultSize. EXACTLY keeps the given size but never less than
        // defaultSize. For example, borderSize 2 with defaultSize 0 under AT_MOST gives 4.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case MeasureSpec.AT_MOST:
                specSize = (int) (defaultSize + borderSize * 2);
                break;
            case MeasureSpec.UNSPECIFIED:
                specSize = defaultSize;
                break;
            case MeasureSpec.EXACTLY:
                if (specSize < defaultSize) {
                    specSize = defaultSize;
                }
        }
        return specSize;
    }

    /**
     * 功能: 校验进度是否合法
     *
     * @param progress
     */
    public final void clampProgress(float progress) {
        // Caps the value at maxProgress and floors it at minProgress, with no rounding. With min 0
        // and max 10, 12 becomes 10 and -1 becomes 0.
        this.selectProgress = progress;
        if (progress > maxProgress) {
            this.selectProgress = maxProgress;
        } else if (progress <= minProgress) {
            this.selectProgress = minProgress;
        }
    }

    /**
     * 功能: 获取布局xml中配置的参数
     *
     * @param context
     * @param attrs
     */
    public final void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyNumTipSeekBar);
        // Dimensions are taken as whole pixels, and the defaults come from dpToPx or are 0.
        tickBarHeight = typedArray.getDimensionPixelOffset(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_tickBarHeight, dpToPx(8));
        tickBarColor = typedArray.getColor(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_tickBarColor, getResources().getColor(R.color.black));
        circleButtonColor = typedArray.getColor(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_circleButtonColor, getResources().getColor(R.color.white));
        circleButtonTextColor = typedArray.getColor(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_circleButtonTextColor, getResources().getColor(R.color.white));
        circleButtonTextSize = typedArray.getDimension(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_circleButtonTextSize, 0);
        circleButtonRadius = typedArray.getDimensionPixelOffset(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_circleButtonRadius, 0);
        circleApertureWidth = typedArray.getDimensionPixelOffset(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_circleApertureWidth, 0);
        circleApertureColor = typedArray.getColor(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_circleApertureColor, getResources().getColor(R.color.red));
        progressHeight = typedArray.getDimensionPixelOffset(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_progressHeight, 0);
        progressColor = typedArray.getColor(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_progressColor, getResources().getColor(R.color.white));
        // The XML start value is stored without clamping. clampProgress only runs on later
        // setProgressInternal calls.
        selectProgress = typedArray.getFloat(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_selectProgress, 0);
        startProgress = typedArray.getFloat(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_startProgress, 0);
        minProgress = typedArray.getFloat(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_minProgress, 0);
        maxProgress = typedArray.getFloat(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_maxProgress, 10);
        isShowButtonText = typedArray.getBoolean(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_isShowButtonText, false);
        isShowButton = typedArray.getBoolean(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_isShowButton, false);
        isRound = typedArray.getBoolean(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_isRound, false);
        borderSize = typedArray.getDimensionPixelOffset(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_borderSize, 0);
        borderColor = typedArray.getColor(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_borderColor, getResources().getColor(R.color.white));
        textSideType = typedArray.getInt(R.styleable.MyNumTipSeekBar_MyNumTipSeekBar_textSideType, 0);
        // Must follow the reads above, because initPaints copies these colors and sizes and
        // derives showCircleAperture from circleApertureWidth.
        initPaints(); //绘制属性初始化
        typedArray.recycle();
    }

    /**
     * 功能: 定位矩形坐标，初始化控件在该区域显示
     *
     * @param width  总宽度
     * @param height 总高度
     */
    public final void layoutRects(int width, int height) {
        // Reserves a thumb diameter, plus the ring on both sides when shown, split across the two
        // ends, so a thumb centred on either end of the track stays inside the view. Radius 10
        // with ring 3 gives a margin of 26, and the track starts 13 + borderSize from the left.
        float leftMargin = 0;
        if (isShowButton) {
            if (showCircleAperture){
                leftMargin = circleApertureWidth * 2 + circleButtonRadius * 2;
            }else {
                leftMargin = circleButtonRadius * 2;
            }
        }

        // For example, width 300, borderSize 2, margin 20 and no padding give usableWidth 276.
        usableWidth = (int) (width - borderSize * 2 - leftMargin - getPaddingLeft() - getPaddingRight());
        usableHeight = (int) (height - borderSize * 2);
        int tickLeft = (int) (leftMargin / 2f + borderSize);
        int tickTop = (int) borderSize;
        // This clamp overwrites the field itself, so the smaller height is kept from then on.
        if (tickBarHeight > usableHeight) {
            tickBarHeight = usableHeight;
        }
        // Centres the track vertically inside the border. usableHeight / 2 is integer division.
        tickBarRect.set(tickLeft, tickTop + (usableHeight - tickBarHeight) / 2f,
                usableWidth + tickLeft, tickTop + usableHeight / 2 + tickBarHeight / 2f);
        borderRect.set(tickBarRect.left - borderSize, tickBarRect.top - borderSize,
                tickBarRect.right + borderSize, tickBarRect.bottom + borderSize);

        // Worked value: selectProgress 5, min 0, start 0, max 10, tickLeft 12 and usableWidth 276
        // give thumbX 150. If maxProgress equals minProgress + startProgress, the float division
        // yields Infinity or NaN.
        thumbX = tickLeft + (selectProgress - minProgress - startProgress) /
                (maxProgress - minProgress - startProgress) * usableWidth;
        if (progressHeight > usableHeight) {
            progressHeight = usableHeight;
        }
        // The filled segment runs from the track's left edge to the thumb centre.
        progressRect.set(tickLeft, tickTop + (usableHeight - progressHeight) / 2f,
                thumbX, tickTop + usableHeight / 2 + progressHeight / 2f);
        // Like the track height, this clamp shrinks the stored radius, so getCircleButtonRadius
        // may return less than was set.
        if (circleButtonRadius > (usableHeight / 2)) {
            circleButtonRadius = usableHeight / 2;
        }
        circleButtonRect.set(thumbX - circleButtonRadius, tickTop + usableHeight / 2 - circleButtonRadius,
                thumbX + circleButtonRadius, tickTop + usableHeight / 2 + circleButtonRadius);
        // Grows the thumb rect outward by the ring width on all sides.
        apertureRect.set(circleButtonRect.left - circleApertureWidth, circleButtonRect.top - circleApertureWidth,
                circleButtonRect.right + circleApertureWidth, circleButtonRect.bottom + circleApertureWidth);
    }

    /**
     * Builds one Paint per drawn part from the current fields. Setters later update these paints
     * in place, so they need this to have run.
     */
    public final void initPaints() {
        //边框
        borderPaint = new Paint();
        borderPaint.setStrokeWidth(borderSize);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.FILL);
        borderPaint.setAntiAlias(true);
        //进度条
        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);
        //拖动按钮
        circleButtonPaint = new Paint();
        circleButtonPaint.setColor(circleButtonColor);
        circleButtonPaint.setStyle(Paint.Style.FILL);
        circleButtonPaint.setAntiAlias(true);
        //拖动按钮光环
        circleAperturePaint = new Paint();
        circleAperturePaint.setColor(circleApertureColor);
        circleAperturePaint.setStyle(Paint.Style.FILL);
        circleAperturePaint.setAntiAlias(true);
        //进度文字绘制
        textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(circleButtonTextColor);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(circleButtonTextSize);
        textPaint.setAntiAlias(true);
        //条栏
        tickBarPaint = new Paint();
        tickBarPaint.setColor(tickBarColor);
        tickBarPaint.setStyle(Paint.Style.FILL);
        tickBarPaint.setAntiAlias(true);

        //绘制区域
        tickBarRect = new RectF();
        progressRect = new RectF();
        circleButtonRect = new RectF();
        borderRect = new RectF();
        apertureRect = new RectF();
        //设置进度条按钮光环宽度
        showCircleAperture = circleApertureWidth > 0;
    }

    /**
     * 功能: 开启进度更新
     *
     * @param touchX
     * @param callOnValuesChange
     */
    public final void updateFromTouch(float touchX, boolean callOnValuesChange) {
        // Inverts the thumb formula in layoutRects and rounds the result to one decimal place.
        float leftX = tickBarRect.left;
        float curProgress = this.selectProgress;
        // Touches at x >= 0 but left of the track take the else branch and snap to minProgress. A
        // negative x goes through the formula, and setProgressInternal's clamp then raises the
        // result to minProgress.
        if (touchX >= leftX || touchX < 0) {
            double preProgress = minProgress + startProgress
                    + ((touchX - leftX) / usableWidth) * (maxProgress - minProgress - startProgress);
            // Builds the BigDecimal from the double's decimal string so that HALF_UP rounds the
            // printed value. For example, touchX 100 with the bar at 0, usableWidth 276 and range 10 gives
            // 3.623, which rounds to 3.6.
            BigDecimal bigDecimal = new BigDecimal("" + preProgress);
            preProgress = bigDecimal.setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            // Values above maxProgress are capped here. Values below minProgress are left for
            // clampProgress.
            curProgress = (float) (preProgress > maxProgress ? maxProgress : preProgress);
        } else if (touchX < leftX) {
            curProgress = minProgress;
        }

        // Because of the rounding, small moves inside one 0.1 step cause no update or redraw here.
        if (curProgress != this.selectProgress) {
            // The caller's flag is passed into the fromTouch slot and false into the notify slot.
            // With true from onTouchEvent, the touching guard lets the value through and no
            // listener call happens here; onTouchEvent notifies instead.
            setProgressInternal(curProgress, false, callOnValuesChange);
        }
    }

    public int getBorderColor() {
        return borderColor;
    }

    public float getBorderSize() {
        return borderSize;
    }

    public int getCircleButtonColor() {
        return circleButtonColor;
    }

    /**
     * Can be smaller than the value last set, after layoutRects clamps it to half of usableHeight.
     */
    public float getCircleButtonRadius() {
        return circleButtonRadius;
    }

    public int getCircleButtonTextColor() {
        return circleButtonTextColor;
    }

    public float getCircleButtonTextSize() {
        return circleButtonTextSize;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public int getProgressColor() {
        return progressColor;
    }

    public float getProgressHeight() {
        return progressHeight;
    }

    public float getSelectProgress() {
        return selectProgress;
    }

    public float getStartProgress() {
        return startProgress;
    }

    public int getTickBarColor() {
        return tickBarColor;
    }

    /**
     * Can be smaller than the value last set, after layoutRects clamps it to usableHeight.
     */
    public float getTickBarHeight() {
        return tickBarHeight;
    }

    /**
     * Has no effect while a finger is down. When it applies, the listener gets isOver true if
     * callOnValuesChange is set.
     */
    public void setProgress(float progress, boolean callOnValuesChange) {
        setProgressInternal(progress, callOnValuesChange, false);
    }

    public void setProgressInternal(float progress, boolean callOnValuesChange, boolean fromTouch) {
        // A programmatic call (fromTouch false) made while touching is dropped completely: no
        // clamp, no notification and no redraw.
        if (touching && !fromTouch) {
        } else {
            clampProgress(progress);
            if (progressListener != null && callOnValuesChange) {
                // isOver is the inverse of fromTouch, so programmatic updates report true.
                progressListener.onProgressChange(selectProgress, !fromTouch);
            }
            // The redraw re-runs layoutRects, which moves the thumb to the new value.
            invalidate();
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Layout is redone on every frame, so setter changes to sizes or progress show on the next
        // draw without a new layout pass.
        layoutRects(viewWidth, viewHeight);

        if (isRound) {
            if (borderSize > 0) {
                // Adding borderSize to the track's half-height makes the border's corners follow
                // the track's rounded ends.
                canvas.drawRoundRect(borderRect, borderSize + tickBarHeight / 2f, borderSize + tickBarHeight / 2f, borderPaint);
            }
            canvas.drawRoundRect(tickBarRect, tickBarHeight / 2f, tickBarHeight / 2f, tickBarPaint);
            // The filled segment is drawn only once the value passes startProgress.
            if (selectProgress > startProgress) {
                // The layer is limited to progressRect, so the rounded, track-shaped fill is cut
                // off at thumbX. SRC_ATOP then paints progressRect only where that shape already
                // has pixels, so the fill keeps the rounded left end.
                int saveCount = canvas.saveLayer(progressRect, progressPaint, Canvas.ALL_SAVE_FLAG);
                canvas.drawRoundRect(tickBarRect, progressHeight / 2f, progressHeight / 2f, progressPaint);
                progressPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
                canvas.drawRect(progressRect, progressPaint);
                // The paint is reused on later frames and in the square branch, so the transfer
                // mode must be cleared.
                progressPaint.setXfermode(null);
                // Merges the layer back onto the canvas.
                canvas.restoreToCount(saveCount);
            }
        } else {
            if (borderSize > 0) {
                canvas.drawRect(borderRect, borderPaint);
            }
            canvas.drawRect(tickBarRect, tickBarPaint);
            if (selectProgress > startProgress) {
                canvas.drawRect(progressRect, progressPaint);
            }
        }

        if (isShowButton) {
            //绘制进度按钮光环
            if (showCircleAperture) {
                // The ring is drawn before the button so the button covers its inner part. Both
                // circles are centred at viewHeight / 2, which is integer division.
                canvas.drawCircle(thumbX, viewHeight / 2, circleButtonRadius + circleApertureWidth, circleAperturePaint);
            }
            //绘制进度按钮
            canvas.drawCircle(thumbX, viewHeight / 2, circleButtonRadius, circleButtonPaint);
        }

        if (isShowButtonText) {
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            // For any textSideType other than 0 or 1, the baseline stays 0 and the text sits at
            // the very top.
            int baseline = 0;
            switch (textSideType) {
                case 0:
                    //居中
                    baseline = (int) ((circleButtonRect.bottom + circleButtonRect.top - fontMetrics.bottom - fontMetrics.top) / 2);
                    break;
                case 1:
                    //最上
                    baseline = (int) (circleButtonRect.top - fontMetrics.bottom - textPadding);
                    break;
            }
            // String.valueOf prints the float as is, such as "3.6" or "5.0".
            canvas.drawText(String.valueOf(selectProgress), circleButtonRect.centerX(), baseline, textPaint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // With a default of 0, a wrap_content width measures to just twice the border size.
        int minWidth = measureSize(widthMeasureSpec, 0);
        float minHeight = 0;
        // The height default is the largest of the track, the thumb diameter, the thumb plus its
        // ring, and the progress height. Tick bar 8, radius 10 and ring 3 give 26.
        minHeight = tickBarHeight;
        if (minHeight < (2 * circleButtonRadius)) {
            minHeight = 2 * circleButtonRadius;
        }
        if (circleApertureWidth > 0 && minHeight < ((2 * circleButtonRadius) + circleApertureWidth * 2)) {
            minHeight = (2 * circleButtonRadius) + circleApertureWidth * 2;
        }
        if (minHeight < progressHeight) {
            //取最大高度
            minHeight = progressHeight;
        }
        // Under AT_MOST this adds both borders, and under EXACTLY it can raise a smaller given
        // height.
        minHeight = measureSize(heightMeasureSpec, (int) minHeight);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        switch (textSideType) {
            case 1:
                //文字在顶部时，高度需要加上文字所占的高度
                minHeight += (fontMetrics.bottom - fontMetrics.top + textPadding) * 2;
                break;
        }

        setMeasuredDimension(minWidth, (int) minHeight);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // These are the only sizes onDraw passes to layoutRects.
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // A disabled bar refuses the events, so they stay with the views below it.
            return false;
        }

        // Sent on every action so a scrolling parent cannot take over the drag partway through.
        getParent().requestDisallowInterceptTouchEvent(true);
        float x = event.getX();
        int action = event.getAction();
        // DOWN and MOVE mark touching and report isOver=false. UP or CANCEL clears touching and
        // reports the final value with isOver=true. Other actions go to View.
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE) {
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                touching = false;
                if (this.progressListener != null) {
                    // Reports the last value with isOver true when the finger lifts, without
                    // recomputing it from x.
                    this.progressListener.onProgressChange(selectProgress, true);
                }
                return true;
            }
            return super.onTouchEvent(event);
        } else {
            touching = true;
            // The listener below fires on every DOWN and MOVE, even when the rounded value did not
            // change.
            updateFromTouch(x, true);
            if (this.progressListener != null) {
                this.progressListener.onProgressChange(selectProgress, false);
            }
            return true;
        }
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        borderPaint.setColor(borderColor);
    }

    /**
     * Like the other size setters, this triggers no new measure or redraw. The new size shows on
     * the next draw, and the measured height stays as it was.
     */
    public void setBorderSize(float borderSize) {
        this.borderSize = borderSize;
        borderPaint.setStrokeWidth(borderSize);
    }

    public void setCircleApertureColor(int circleApertureColor) {
        this.circleApertureColor = circleApertureColor;
        circleAperturePaint.setColor(circleApertureColor);
    }

    public void setCircleApertureWidth(int circleApertureWidth) {
        // The argument is in dp and stored in pixels. The ring flag follows the argument's sign.
        this.circleApertureWidth = dpToPx(circleApertureWidth);
        if (circleApertureWidth > 0) {
            showCircleAperture = true;
        } else {
            showCircleAperture = false;
        }
    }

    public void setCircleButtonColor(int circleButtonColor) {
        this.circleButtonColor = circleButtonColor;
        circleButtonPaint.setColor(circleButtonColor);
    }

    public void setCircleButtonRadius(float circleButtonRadius) {
        this.circleButtonRadius = circleButtonRadius;
    }

    public void setCircleButtonTextColor(int circleButtonTextColor) {
        this.circleButtonTextColor = circleButtonTextColor;
        textPaint.setColor(circleButtonTextColor);
    }

    public void setCircleButtonTextSize(float circleButtonTextSize) {
        this.circleButtonTextSize = circleButtonTextSize;
        textPaint.setTextSize(circleButtonTextSize);
    }

    /**
     * Does not re-clamp the current value, and the change shows on the next draw.
     */
    public void setMaxProgress(float maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setOnProgressChangeListener(ProgressChangeListener progressChangeListener) {
        progressListener = progressChangeListener;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        progressPaint.setColor(progressColor);
    }

    public void setProgressHeight(float progressHeight) {
        this.progressHeight = progressHeight;
    }

    public void setRound(boolean round) {
        isRound = round;
    }

    public void setSelectProgress(float selectProgress) {
        // Unless a finger is down, this clamps the value, always notifies the listener with isOver
        // true, and redraws.
        setProgressInternal(selectProgress, true, false);
    }

    public void setShowButton(boolean showButton) {
        isShowButton = showButton;
    }

    public void setShowButtonText(boolean showButtonText) {
        isShowButtonText = showButtonText;
    }

    public void setShowCircleAperture(boolean showCircleAperture) {
        // Overrides the derived flag until the next setCircleApertureWidth call.
        this.showCircleAperture = showCircleAperture;
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
    }

    public void setTickBarColor(int tickBarColor) {
        this.tickBarColor = tickBarColor;
        tickBarPaint.setColor(tickBarColor);
    }

    public void setTickBarHeight(float tickBarHeight) {
        this.tickBarHeight = tickBarHeight;
    }

    public interface ProgressChangeListener {

        /**
         * isOver is false for updates during DOWN and MOVE. It is true on finger up or cancel and
         * for programmatic updates.
         */
        void onProgressChange(float progress, boolean isOver);
    }
}
