/*
 * Draws a selected caption's frame, its corner dots and an alignment marker, and turns the raw
 * touch stream into the callbacks of OnGestureListener and OnCornerClickListener. The corner list
 * set by setCornerPoints feeds both drawing and hit testing. Whether a gesture is inside is
 * decided when its first finger lands and holds for the whole gesture. One finger past a small
 * slop becomes a drag; a second finger switches to pinch mode until one of the two lifts; an up
 * with no movement becomes a corner click or, inside the frame, a tap.
 */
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
 * them) and turns touches into caption gestures for its OnGestureListener: onPinch gets the raw
 * distances and angles of a two-finger gesture, onScaleAndRotate the scale and turn since the last
 * move. A tap on a corner goes to the OnCornerClickListener with the corner's index.
 */
class DrawRect @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnGestureListener {
        fun onDrag(prePoint: PointF, nowPoint: PointF)
        fun onScaleAndRotate(scale: Float, pivotPoint: PointF?, rotation: Float)
        fun onPinch(preDistance: Double, curDistance: Double, midpoint: PointF?, preRotation: Double, curRotation: Double)
        fun onTouchDown(curPoint: PointF)
        fun onTouchDownInside()
        fun onPinchEnd()
        fun onTouchDownOutside()
        fun onDragEnd()
        fun onTouchUp()
        fun onTapInside()
        fun onMoveOutside(x: Float, y: Float, dragPoint: PointF?)
        fun onGestureCancel()
    }

    interface OnCornerClickListener {
        fun onCornerClick(clickedSide: Int)
    }

    private val points = ArrayList<PointF>()
    private var horizontal = true
    private var alignIndex = 0
    private var rectVisible = true
    private var touchListener: OnGestureListener? = null
    private var clickListener: OnCornerClickListener? = null

    private var inside = false
    private var moved = false
    private var pinching = false
    private val downPoint = PointF()
    private val lastPoint = PointF()
    private var startDistance = 0.0
    private var startAngle = 0.0
    private var lastDistance = 0.0
    private var lastAngle = 0.0
    /**
     * Converted from dp to pixels once when the view is built; at density 2, a drag starts after
     * 12 px of finger travel and a corner tap must land within 32 px of the dot.
     */
    private val slop = dp(6f)
    private val cornerSlop = dp(16f)

    private val framePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE; style = Paint.Style.STROKE; strokeWidth = dp(1.5f) }
    private val cornerPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val alignPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFE0218A.toInt(); strokeWidth = dp(3f) }

    private fun dp(value: Float) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics)

    fun setOnTouchListener(listener: OnGestureListener) {
        touchListener = listener
    }

    fun setDrawRectClickListener(listener: OnCornerClickListener) {
        clickListener = listener
    }

    /** Sets the frame to the caption's corner points (type 0 is the caption frame). */
    fun setCornerPoints(corners: List<PointF>, type: Int) {
        points.clear()
        // Each corner is copied into a new PointF, so later changes to the caller's points do not
        // move the frame until this is called again.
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
    fun isFrameShown(): Boolean = visibility == VISIBLE && rectVisible && points.size >= 4

    /** Whether (x, y) lies inside the polygon through the given points. */
    fun isInsidePolygon(polygon: List<PointF>, x: Int, y: Int): Boolean {
        // Even-odd ray casting: a ray from (x, y) toward +x flips the result at each edge it
        // crosses. The straddle test makes pi.y and pj.y differ, so the division never sees zero.
        // For the square (0,0),(0,10),(10,10),(10,0) and point (5,5), only the edge from (10,0) to
        // (10,10) is crossed, at x=10, so one flip gives true.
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
    fun isInsideFrame(x: Int, y: Int): Boolean = isInsidePolygon(points, x, y)

    override fun onDraw(canvas: Canvas) {
        // The edge lookups below index up to points[3], so fewer than four corners draws nothing.
        if (!rectVisible || points.size < 4) return
        val path = Path()
        path.moveTo(points[0].x, points[0].y)
        for (k in 1 until points.size) path.lineTo(points[k].x, points[k].y)
        path.close()
        canvas.drawPath(path, framePaint)
        points.take(4).forEach { canvas.drawCircle(it.x, it.y, dp(4f), cornerPaint) }
        // The aligned edge: left/right edges for horizontal text, top/bottom for vertical text.
        val (from, to) = when {
            // Centre alignment has no marker, so the method returns here; any index other than 0
            // or 1 takes the right or bottom edge.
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
                // Decided once per gesture; later moves and the final up are routed by where the
                // first finger landed, even if it leaves the frame.
                inside = isInsideFrame(event.x.toInt(), event.y.toInt())
                listener?.onTouchDown(PointF(event.x, event.y))
                if (inside) listener?.onTouchDownInside() else listener?.onTouchDownOutside()
            }
            // Only the arrival of the second finger starts a pinch; the start distance and angle
            // stay fixed for onPinch, while the last ones advance on every move.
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
                    listener?.onPinch(startDistance, distance, mid, startAngle, angle)
                    // Scale and turn are relative to the previous move: fingers going from 100 to
                    // 120 px apart give 1.2, and a zero previous distance is skipped. atan2 works
                    // in screen coordinates where y points down, and the change is negated in
                    // degrees, so a change of +π/2 reports -90.
                    if (lastDistance > 0) {
                        listener?.onScaleAndRotate((distance / lastDistance).toFloat(), mid, -Math.toDegrees(angle - lastAngle).toFloat())
                    }
                    lastDistance = distance
                    lastAngle = angle
                } else if (!pinching) {
                    // Nothing is reported until the finger passes the slop, so a slightly shaky
                    // tap still counts as unmoved at the up.
                    if (!moved && hypot(event.x - downPoint.x, event.y - downPoint.y) < slop) return true
                    moved = true
                    val now = PointF(event.x, event.y)
                    if (inside) listener?.onDrag(PointF(lastPoint.x, lastPoint.y), now) else listener?.onMoveOutside(event.x, event.y, now)
                    lastPoint.set(now)
                }
            }
            MotionEvent.ACTION_POINTER_UP -> if (pinching && event.pointerCount == 2) {
                pinching = false
                moved = true
                // The lifting finger is still counted in this event, so the other of the two
                // pointers is the one staying down. Its position becomes the drag origin so the
                // next move does not jump, and marking the gesture as moved keeps the final up
                // from being taken as a tap.
                val remaining = if (event.actionIndex == 0) 1 else 0
                lastPoint.set(event.getX(remaining), event.getY(remaining))
                listener?.onPinchEnd()
            }
            MotionEvent.ACTION_UP -> {
                if (!moved) {
                    // A corner click wins over a tap when the up lands within the corner slop of
                    // one of the first four points and the frame is shown; the first matching
                    // corner in list order is reported.
                    val corner = points.take(4).indexOfFirst { hypot(it.x - event.x, it.y - event.y) < cornerSlop }
                    if (corner >= 0 && isFrameShown()) clickListener?.onCornerClick(corner) else if (inside) listener?.onTapInside()
                } else if (inside) {
                    listener?.onDragEnd()
                }
                listener?.onTouchUp()
            }
            MotionEvent.ACTION_CANCEL -> {
                if (pinching) listener?.onPinchEnd() else if (moved && inside) listener?.onDragEnd()
                pinching = false
                listener?.onGestureCancel()
            }
        }
        // Every event is consumed so the view keeps receiving the rest of the gesture after the
        // down.
        return true
    }

    private fun distance(e: MotionEvent) = hypot((e.getX(0) - e.getX(1)).toDouble(), (e.getY(0) - e.getY(1)).toDouble())

    private fun angle(e: MotionEvent) = atan2((e.getY(1) - e.getY(0)).toDouble(), (e.getX(1) - e.getX(0)).toDouble())
}
