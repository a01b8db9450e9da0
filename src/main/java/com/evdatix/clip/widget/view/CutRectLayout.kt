package com.evdatix.clip.widget.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.FrameLayout
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.hypot
import kotlin.math.min

/**
 * The crop frame laid over the clip preview. The frame is rectWidth x rectHeight, centred in the
 * layout, and never larger than the size last given as its limit. The area outside it is dimmed.
 *
 * Gestures are reported, not applied to the video: one finger inside the frame reports
 * onTranslate with the movement reversed (dx = previous x - new x); two fingers report onRotate
 * with the distance ratio and the turn in degrees (previous angle - new angle), then onScale(-1)
 * when they lift. Dragging a corner resizes the frame (keeping the width/height ratio when one is
 * set); on release the frame grows back to the limit and onDrag tells by how much it grew, where
 * its centre was, and the shift that brings that centre to the middle.
 */
class CutRectLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    interface OnTransformListener {
        fun onRotate(scale: Float, rotation: Float)
        fun onTranslate(dx: Float, dy: Float)
        fun onScale(width: Float, bounds: FloatArray?)
        fun onDrag(
            scaleDiff: Float,
            oldCenter: Point?,
            newCenter: Point?,
            corners: Int,
            boundsChecker: ((currentTop: Int, currentBottom: Int, currentLeft: Int, currentRight: Int) -> Unit)?
        )
    }

    var rectWidth = 0
        private set
    var rectHeight = 0
        private set
    private var limitWidth = 0
    private var limitHeight = 0
    private var ratio = -1f
    private var listener: OnTransformListener? = null

    /** The frame's offset inside this layout; it leaves the centre only while a corner is dragged. */
    private var left0 = 0f
    private var top0 = 0f
    val drawRectViewLeft: Int get() = left0.toInt()
    val drawRectViewTop: Int get() = top0.toInt()

    private val touchSlop = dp(24f)
    private val minSide = dp(48f)
    private var mode = 0
    private var corner = -1
    private var lastX = 0f
    private var lastY = 0f
    private var lastDistance = 0f
    private var lastAngle = 0f

    private val shade = Paint().apply { color = 0x99000000.toInt() }
    private val border = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = dp(1.5f) }
    private val grid = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0x80FFFFFF.toInt(); strokeWidth = dp(0.5f) }
    private val handle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = dp(3f) }

    init {
        setWillNotDraw(false)
    }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    fun setOnTransformListener(listener: OnTransformListener) {
        this.listener = listener
    }

    /** Width divided by height for corner drags to keep, or -1 for a free frame. */
    fun setWidthHeightRatio(ratio: Float) {
        this.ratio = ratio
    }

    /** Sets the frame to width x height and the largest size it may take to limitW x limitH. */
    fun updateRectSize(width: Int, height: Int, limitW: Int, limitH: Int) {
        limitWidth = limitW
        limitHeight = limitH
        rectWidth = width.coerceAtMost(limitW)
        rectHeight = height.coerceAtMost(limitH)
        center()
        invalidate()
    }

    /** Puts the frame back to the full limit size, in the middle. */
    fun resetRect() {
        rectWidth = limitWidth
        rectHeight = limitHeight
        center()
        invalidate()
    }

    private fun center() {
        left0 = (width - rectWidth) / 2f
        top0 = (height - rectHeight) / 2f
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        center()
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        if (rectWidth <= 0 || rectHeight <= 0) return
        val r = left0 + rectWidth
        val b = top0 + rectHeight
        canvas.drawRect(0f, 0f, width.toFloat(), top0, shade)
        canvas.drawRect(0f, b, width.toFloat(), height.toFloat(), shade)
        canvas.drawRect(0f, top0, left0, b, shade)
        canvas.drawRect(r, top0, width.toFloat(), b, shade)
        for (i in 1..2) {
            val x = left0 + rectWidth * i / 3f
            val y = top0 + rectHeight * i / 3f
            canvas.drawLine(x, top0, x, b, grid)
            canvas.drawLine(left0, y, r, y, grid)
        }
        canvas.drawRect(left0, top0, r, b, border)
        val len = dp(14f)
        val path = Path()
        for ((cx, cy) in corners()) {
            val sx = if (cx == left0) 1 else -1
            val sy = if (cy == top0) 1 else -1
            path.moveTo(cx + sx * len, cy)
            path.lineTo(cx, cy)
            path.lineTo(cx, cy + sy * len)
        }
        canvas.drawPath(path, handle)
    }

    /** Top-left, top-right, bottom-left, bottom-right. */
    private fun corners() = listOf(
        Pair(left0, top0), Pair(left0 + rectWidth, top0),
        Pair(left0, top0 + rectHeight), Pair(left0 + rectWidth, top0 + rectHeight)
    )

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = true

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                corner = corners().indexOfFirst { abs(it.first - event.x) < touchSlop && abs(it.second - event.y) < touchSlop }
                mode = if (corner >= 0) MODE_CORNER else MODE_MOVE
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2 && mode != MODE_CORNER) {
                mode = MODE_PINCH
                lastDistance = distance(event)
                lastAngle = angle(event)
            }
            MotionEvent.ACTION_MOVE -> when (mode) {
                MODE_MOVE -> {
                    listener?.onTranslate(lastX - event.x, lastY - event.y)
                    lastX = event.x
                    lastY = event.y
                }
                MODE_PINCH -> if (event.pointerCount >= 2) {
                    val d = distance(event)
                    val a = angle(event)
                    if (lastDistance > 0) listener?.onRotate(d / lastDistance, lastAngle - a)
                    lastDistance = d
                    lastAngle = a
                }
                MODE_CORNER -> dragCorner(event.x, event.y)
            }
            MotionEvent.ACTION_POINTER_UP -> if (mode == MODE_PINCH) {
                mode = MODE_NONE
                listener?.onScale(-1f, null)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (mode == MODE_CORNER) finishCorner()
                mode = MODE_NONE
            }
        }
        return true
    }

    private fun dragCorner(x: Float, y: Float) {
        // The corner opposite the dragged one stays where it is.
        val right = left0 + rectWidth
        val bottom = top0 + rectHeight
        val fixedX = if (corner == 0 || corner == 2) right else left0
        val fixedY = if (corner == 0 || corner == 1) bottom else top0
        val maxW = if (fixedX == right) fixedX else width - fixedX
        val maxH = if (fixedY == bottom) fixedY else height - fixedY
        var w = abs(x - fixedX).coerceIn(minSide, min(maxW, limitWidth.toFloat()))
        var h = abs(y - fixedY).coerceIn(minSide, min(maxH, limitHeight.toFloat()))
        if (ratio > 0) {
            if (w / h > ratio) w = h * ratio else h = w / ratio
        }
        left0 = if (fixedX == right) fixedX - w else fixedX
        top0 = if (fixedY == bottom) fixedY - h else fixedY
        rectWidth = w.toInt()
        rectHeight = h.toInt()
        invalidate()
    }

    private fun finishCorner() {
        if (rectWidth <= 0 || rectHeight <= 0) return
        val grow = min(limitWidth / rectWidth.toFloat(), limitHeight / rectHeight.toFloat())
        val frameCenter = Point((left0 + rectWidth / 2f).toInt(), (top0 + rectHeight / 2f).toInt())
        val shift = Point(width / 2 - frameCenter.x, height / 2 - frameCenter.y)
        rectWidth = (rectWidth * grow).toInt().coerceAtMost(limitWidth)
        rectHeight = (rectHeight * grow).toInt().coerceAtMost(limitHeight)
        center()
        invalidate()
        listener?.onDrag(grow, shift, frameCenter, corner, null)
    }

    private fun distance(e: MotionEvent) = hypot(e.getX(0) - e.getX(1), e.getY(0) - e.getY(1))

    private fun angle(e: MotionEvent) =
        Math.toDegrees(atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())).toFloat()

    companion object {
        private const val MODE_NONE = 0
        private const val MODE_MOVE = 1
        private const val MODE_PINCH = 2
        private const val MODE_CORNER = 3
    }
}
