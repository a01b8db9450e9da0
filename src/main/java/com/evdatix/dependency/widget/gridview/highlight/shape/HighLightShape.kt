package com.evdatix.dependency.widget.gridview.highlight.shape

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

/**
 * A rounded rectangle cut out of the guide mask around a highlighted view: grown by dx and dy on
 * each side, with corner radii rx and ry, its edge blurred by blurRadius when the mask has a shadow.
 */
class HighLightShape(dx: Number, dy: Number, blurRadius: Number, rx: Number, ry: Number) {
    private val dx = dx.toFloat()
    private val dy = dy.toFloat()
    private val blurRadius = blurRadius.toFloat()
    private val rx = rx.toFloat()
    private val ry = ry.toFloat()

    fun bounds(view: RectF): RectF = RectF(view.left - dx, view.top - dy, view.right + dx, view.bottom + dy)

    fun draw(canvas: Canvas, paint: Paint, view: RectF, shadow: Boolean) {
        paint.maskFilter = if (shadow && blurRadius > 0) BlurMaskFilter(blurRadius, BlurMaskFilter.Blur.SOLID) else null
        canvas.drawRoundRect(bounds(view), rx, ry, paint)
    }
}
