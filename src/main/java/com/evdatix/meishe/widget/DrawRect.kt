package com.evdatix.meishe.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.hypot

/**
 * The frame drawn around the selected caption on top of the preview. It holds the caption's four
 * corners in view coordinates (top-left, bottom-left, bottom-right, top-right, as the engine gives
 * them) and turns touches into caption gestures for its b listener: touch down (d everywhere, e
 * inside the frame, g outside it), a one-finger drag inside (b each move, h at the end), a move
 * outside (k), two fingers (c with the raw distances and angles, a with the scale and turn since
 * the last move, f at the end), a tap inside (j), every lift (i) and a cancelled gesture (l).
 * A tap on a corner goes to the c listener with the corner's index.
 */
class DrawRect @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface b {
        fun b(prePoint: PointF, nowPoint: PointF)
        fun a(scale: Float, pivotPoint: PointF?, rotation: Float)
        fun c(preDistance: Double, curDistance: Double, midpoint: PointF?, preRotation: Double, curRotation: Double)
        fun d(curPoint: PointF)
        fun e()
        fun f()
        fun g()
        fun h()
        fun i()
        fun j()
        fun k(x: Float, y: Float, dragPoint: PointF?)
        fun l()
    }

    interface c {
        fun a(clickedSide: Int)
    }

    private val points = ArrayList<PointF>()
    private var horizontal = true
    private var alignIndex = 0
    private var rectVisible = true
    private var touchListener: b? = null
    private var clickListener: c? = null

    private var inside = false
    private var moved = false
    private var pinching = false
    private val downPoint = PointF()
    private val lastPoint = PointF()
    private var startDistance = 0.0
    private var startAngle = 0.0
    private var lastDistance = 0.0
    private var lastAngle = 0.0
    private val slop = dp(6f)
    private val cornerSlop = dp(16f)

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = dp(1.5f) }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val alignPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE0218A.toInt(); strokeWidth = dp(3f) }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    fun setOnTouchListener(listener: b) {
        touchListener = listener
    }

    fun setDrawRectClickListener(listener: c) {
        clickListener = listener
    }

    /** Sets the frame to the caption's corner points (type 0 is the caption frame). */
    fun j(corners: List<PointF>, type: Int) {
        points.clear()
        corners.forEach { points.add(PointF(it.x, it.y)) }
        invalidate()
    }

    fun setHorizontal(horizontal: Boolean) {
        this.horizontal = horizontal
        invalidate()
    }

    /** 0 left (top for vertical text), 1 centre, 2 right (bottom); marked on the frame's edge. */
    fun setAlignIndex(index: Int) {
        alignIndex = index
        invalidate()
    }

    /** Shows or hides the frame itself while the view stays in place. */
    fun setDrawRectVisible(visible: Boolean) {
        rectVisible = visible
        invalidate()
    }

    fun clear() {
        points.clear()
        invalidate()
    }

    /** Whether the frame is shown around a caption now. */
    fun i(): Boolean = visibility == VISIBLE && rectVisible && points.size >= 4

    /** Whether (x, y) lies inside the polygon through the given points. */
    fun d(polygon: List<PointF>, x: Int, y: Int): Boolean {
        if (polygon.size < 3) return false
        var inside = false
        var j = polygon.size - 1
        for (i in polygon.indices) {
            val pi = polygon[i]
            val pj = polygon[j]
            if ((pi.y > y) != (pj.y > y) && x < (pj.x - pi.x) * (y - pi.y) / (pj.y - pi.y) + pi.x) inside = !inside
            j = i
        }
        return inside
    }

    /** Whether (x, y) lies inside the current frame. */
    fun e(x: Int, y: Int): Boolean = d(points, x, y)

    override fun onDraw(canvas: Canvas) {
        if (!rectVisible || points.size < 4) return
        val path = Path()
        path.moveTo(points[0].x, points[0].y)
        for (k in 1 until points.size) path.lineTo(points[k].x, points[k].y)
        path.close()
        canvas.drawPath(path, framePaint)
        points.take(4).forEach { canvas.drawCircle(it.x, it.y, dp(4f), cornerPaint) }
        // The aligned edge: left/right edges for horizontal text, top/bottom for vertical text.
        val (from, to) = when {
            alignIndex == 1 -> return
            horizontal && alignIndex == 0 -> Pair(points[0], points[1])
            horizontal -> Pair(points[3], points[2])
            alignIndex == 0 -> Pair(points[0], points[3])
            else -> Pair(points[1], points[2])
        }
        canvas.drawLine(from.x, from.y, to.x, to.y, alignPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val listener = touchListener
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downPoint.set(event.x, event.y)
                lastPoint.set(event.x, event.y)
                moved = false
                pinching = false
                inside = e(event.x.toInt(), event.y.toInt())
                listener?.d(PointF(event.x, event.y))
                if (inside) listener?.e() else listener?.g()
            }
            MotionEvent.ACTION_POINTER_DOWN -> if (event.pointerCount == 2) {
                pinching = true
                startDistance = distance(event)
                startAngle = angle(event)
                lastDistance = startDistance
                lastAngle = startAngle
            }
            MotionEvent.ACTION_MOVE -> {
                if (pinching && event.pointerCount >= 2) {
                    val distance = distance(event)
                    val angle = angle(event)
                    val mid = PointF((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2)
                    listener?.c(startDistance, distance, mid, startAngle, angle)
                    if (lastDistance > 0) {
                        listener?.a((distance / lastDistance).toFloat(), mid, -Math.toDegrees(angle - lastAngle).toFloat())
                    }
                    lastDistance = distance
                    lastAngle = angle
                } else if (!pinching) {
                    if (!moved && hypot(event.x - downPoint.x, event.y - downPoint.y) < slop) return true
                    moved = true
                    val now = PointF(event.x, event.y)
                    if (inside) listener?.b(PointF(lastPoint.x, lastPoint.y), now) else listener?.k(event.x, event.y, now)
                    lastPoint.set(now)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> if (pinching && event.pointerCount == 2) {
                pinching = false
                moved = true
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastPoint.set(event.getX(remaining), event.getY(remaining))
                listener?.f()
            }
            MotionEvent.ACTION_UP -> {
                if (!moved) {
                    val corner = points.take(4).indexOfFirst { hypot(it.x - event.x, it.y - event.y) < cornerSlop }
                    if (corner >= 0 && i()) clickListener?.a(corner) else if (inside) listener?.j()
                } else if (inside) {
                    listener?.h()
                }
                listener?.i()
            }
            MotionEvent.ACTION_CANCEL -> {
                if (pinching) listener?.f() else if (moved && inside) listener?.h()
                pinching = false
                listener?.l()
            }
        }
        return true
    }

    private fun distance(e: MotionEvent) = hypot((e.getX(0) - e.getX(1)).toDouble(), (e.getY(0) - e.getY(1)).toDouble())

    private fun angle(e: MotionEvent) = atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())
}
