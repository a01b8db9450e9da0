/*
 * Keeps two lengths, leftProgress from the start and rightProgress from the end, whose sum the
 * setters keep within maxProgress, and maps them to pixels on a track inset by half a thumb.
 * ACTION_DOWN picks a thumb, move turns each x into a progress through the setters, which clamp it
 * against the other length, and onDraw places each thumb and its label from those lengths. The
 * dragging flag is the only state carried between touch events.
 */
package com.evdatix.clip.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.abs

/**
 * A bar over 0..maxProgress with up to two thumbs: the left one marks a length taken from the
 * start, the right one a length taken from the end. A thumb is shown once its icon is set. Values
 * are reported divided by the value scale (progress 1500 with scale 1000 is 1.5). Touching a thumb
 * reports onPreview; lifting the finger reports the new lengths through onRangeChanged.
 */
class HorizontalSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnRangeListener {
        fun onPreview(leftMoving: Boolean)
        fun onRangeChanged(leftValue: Float, rightValue: Float)
    }

    var maxProgress = 100
        set(value) {
            // Shrinking the maximum cuts left first and gives right only what left leaves: left 70
            // and right 30 with a new maximum of 80 become 70 and 10.
            field = value.coerceAtLeast(0)
            leftProgress = leftProgress.coerceIn(0, field)
            rightProgress = rightProgress.coerceIn(0, field - leftProgress)
            invalidate()
        }

    private var leftProgress = 0
    private var rightProgress = 0
    private var valueScale = 1f
    private var decimals = 0
    private var leftIcon: Drawable? = null
    private var rightIcon: Drawable? = null
    private var thumbWidth = dp(14f)
    private var thumbHeight = dp(14f)
    /**
     * Tie-breaker for a touch exactly as far from both thumbs, as happens when they stand on the
     * same spot.
     */
    private var leftMoving = true
    /**
     * true while the left thumb is dragged, false for the right, null when no drag is under way.
     */
    private var dragging: Boolean? = null
    private var listener: OnRangeListener? = null

    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFF555555.toInt() }
    private val leftPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val rightPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val leftTextPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; textSize = dp(11f); textAlign = Paint.Align.CENTER }
    /**
     * A copy of the left label paint, so setLeftTextColor does not change the right label.
     */
    private val rightTextPaint = Paint(leftTextPaint)

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    fun setOnRangeListener(listener: OnRangeListener) {
        this.listener = listener
    }

    /** Values are progress divided by scale, shown with the given number of decimals. */
    fun setValueScale(scale: Int, decimals: Int) {
        // A scale of 0 would divide every value by zero, so it is read as 1.
        valueScale = if (scale == 0) 1f else scale.toFloat()
        this.decimals = decimals
        invalidate()
    }

    fun setThumbSize(width: Int, height: Int) {
        thumbWidth = dp(width.toFloat())
        thumbHeight = dp(height.toFloat())
        requestLayout()
        invalidate()
    }

    fun setLeftMoveIcon(resId: Int) {
        leftIcon = ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    fun setRightMoveIcon(resId: Int) {
        rightIcon = ContextCompat.getDrawable(context, resId)
        invalidate()
    }

    fun setLeftOutColor(color: Int) {
        leftPaint.color = color
        invalidate()
    }

    fun setLeftTextColor(color: Int) {
        leftTextPaint.color = color
        invalidate()
    }

    fun setLeftProgress(progress: Int) {
        // The left length may take only what the right one leaves: with maxProgress 100 and right
        // 30, asking for 90 gives 70.
        leftProgress = progress.coerceIn(0, maxProgress - rightProgress)
        invalidate()
    }

    fun setRightProgress(progress: Int) {
        rightProgress = progress.coerceIn(0, maxProgress - leftProgress)
        invalidate()
    }

    /** Which thumb a touch between the two moves when both are shown. */
    fun setLeftMoving(leftMoving: Boolean) {
        this.leftMoving = leftMoving
    }

    /** Hides both thumbs and clears their lengths and colours. */
    fun reset() {
        leftIcon = null
        rightIcon = null
        leftProgress = 0
        rightProgress = 0
        leftPaint.color = Color.WHITE
        leftTextPaint.color = Color.WHITE
        invalidate()
    }

    /**
     * The track is inset by half a thumb on each side, so a thumb at 0 or at maxProgress is drawn
     * wholly inside the padding.
     */
    private val trackLeft get() = paddingLeft + thumbWidth / 2
    private val trackRight get() = width - paddingRight - thumbWidth / 2
    private fun xOf(progress: Int) =
        trackLeft + (trackRight - trackLeft) * (if (maxProgress == 0) 0f else progress / maxProgress.toFloat())
    private fun progressOf(x: Float): Int {
        val span = trackRight - trackLeft
        // Touches beyond the ends count as the end: with a 200 px track starting at x 20 and
        // maxProgress 100, x 120 gives 50 and x 300 gives 100.
        return if (span <= 0) 0 else (((x - trackLeft) / span).coerceIn(0f, 1f) * maxProgress).toInt()
    }
    /**
     * Uses the default locale, so the decimal mark follows the device; with scale 1000 and 1
     * decimal, 1500 shows as 1.5 or 1,5.
     */
    private fun format(progress: Int) = String.format("%.${decimals}f", progress / valueScale)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is label text, a gap, the thumb and a bottom margin plus padding; width follows
        // the parent's spec.
        val desired = (leftTextPaint.textSize + dp(6f) + thumbHeight + dp(4f)).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(getDefaultSize(suggestedMinimumWidth, widthMeasureSpec), resolveSize(desired, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val y = height - paddingBottom - thumbHeight / 2 - dp(2f)
        val half = dp(1.5f)
        canvas.drawRect(trackLeft, y - half, trackRight, y + half, trackPaint)
        leftIcon?.let {
            val x = xOf(leftProgress)
            canvas.drawRect(trackLeft, y - half, x, y + half, leftPaint)
            drawThumb(canvas, it, x, y)
            canvas.drawText(format(leftProgress), x, y - thumbHeight / 2 - dp(4f), leftTextPaint)
        }
        rightIcon?.let {
            // The right thumb sits where its length, counted back from the end, begins.
            val x = xOf(maxProgress - rightProgress)
            canvas.drawRect(x, y - half, trackRight, y + half, rightPaint)
            drawThumb(canvas, it, x, y)
            canvas.drawText(format(rightProgress), x, y - thumbHeight / 2 - dp(4f), rightTextPaint)
        }
    }

    private fun drawThumb(canvas: Canvas, icon: Drawable, x: Float, y: Float) {
        icon.setBounds((x - thumbWidth / 2).toInt(), (y - thumbHeight / 2).toInt(), (x + thumbWidth / 2).toInt(), (y + thumbHeight / 2).toInt())
        icon.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // With no thumb shown the touch is not consumed and passes on.
        if (!isEnabled || (leftIcon == null && rightIcon == null)) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val left = leftIcon != null
                val right = rightIcon != null
                val moveLeft = when {
                    left && right -> {
                        val dl = abs(event.x - xOf(leftProgress))
                        val dr = abs(event.x - xOf(maxProgress - rightProgress))
                        if (dl == dr) leftMoving else dl < dr
                    }
                    else -> left
                }
                dragging = moveLeft
                // Keeps a scrolling parent from taking the drag away mid-gesture.
                parent?.requestDisallowInterceptTouchEvent(true)
                listener?.onPreview(moveLeft)
                move(event.x)
            }
            MotionEvent.ACTION_MOVE -> move(event.x)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The lift point is applied before the values are reported, and they are reported
                // on cancel too.
                move(event.x)
                dragging = null
                listener?.onRangeChanged(leftProgress / valueScale, rightProgress / valueScale)
            }
        }
        return true
    }

    private fun move(x: Float) {
        when (dragging) {
            true -> setLeftProgress(progressOf(x))
            // The right length is the distance from the touch to the end: a touch at 70 of 100
            // gives 30.
            false -> setRightProgress(maxProgress - progressOf(x))
            null -> {}
        }
    }
}
