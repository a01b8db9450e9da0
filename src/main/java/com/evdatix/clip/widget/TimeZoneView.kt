/*
 * Draws a horizontal time ruler whose labels slide with playback, with the current position fixed
 * at the view's centre. It listens to ClipEvent position and duration changes to schedule redraws.
 * Each frame is drawn into an offscreen bitmap, which is then copied to the canvas. Label spacing
 * follows the scale from setScale, and crowded labels are dropped with a dot marking the gap.
 */
package com.evdatix.clip.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.util.AttributeSet
import android.view.View
import app.files.DensityUtils
import app.media.FormatUtils
import com.evdatix.meishe.ClipEvent

class TimeZoneView : View {
    class TimeLabel(text: String, paint: Paint) {
        val width: Float = paint.measureText(text)
        private val fontMetrics = paint.fontMetrics
        private val top = fontMetrics.ascent
        /**
         * Works out to -ascent - descent. Adding half of it to the centre line gives a baseline
         * that centres the text vertically.
         */
        val height: Float = top - fontMetrics.descent - top * 2
    }

    private val paint: Paint =
        Paint().apply {
            color = 0xFF555555.toInt()
            textSize = DensityUtils.dpToPx(10.5f).toFloat()
            strokeWidth = DensityUtils.dpToPx(2f).toFloat()
        }
    /**
     * Milliseconds per pixel: the default 8 puts one-second labels 125 px apart.
     */
    private var inv: Double = 8.0
    /**
     * Sized from the view's width and height at the first draw and never resized afterwards.
     */
    private val bufferBitMap by lazy { Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888) }
    private val bufferCanvas by lazy { Canvas(bufferBitMap) }

    /**
     * postInvalidate can be called from any thread, so position updates may come off the UI
     * thread; duration updates use invalidate instead.
     */
    private val positionListener: (Long) -> Unit = { postInvalidate() }
    private val durationListener: (Long) -> Unit = { invalidate() }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        ClipEvent.addPositionListener(positionListener)
        ClipEvent.addDurationListener(durationListener)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A view attached again listens again; adding a listener already added does nothing.
        ClipEvent.addPositionListener(positionListener)
        ClipEvent.addDurationListener(durationListener)
    }

    override fun onDetachedFromWindow() {
        // ClipEvent outlives the view, so a detached view stops listening and can be collected.
        ClipEvent.getPositionListeners().remove(positionListener)
        ClipEvent.getDurationListeners().remove(durationListener)
        super.onDetachedFromWindow()
    }

    private fun drawTimeRuler() {
        val centerY = height.toFloat() / 2
        val middleX = width.toFloat() / 2
        // Starts far to the left so the first label always passes the spacing check.
        var lastTextEnd = -99999F
        // The buffer is cleared to transparent so labels from the previous frame do not remain.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        // One candidate label for each whole 1,000,000 of duration, plus one at zero.
        for (i in 0 until (ClipEvent.duration / 1000_000 + 1).toInt()) {
            val millSeconds = 1_000L * i
            val lx: Float =
                (middleX - (ClipEvent.position / 1_000 - millSeconds) / inv).toFloat()
            val timeLabel = TimeLabel(FormatUtils.millisecond2Time(millSeconds), paint)
            val labelSx = lx - timeLabel.width / 2
            val labelY = centerY + timeLabel.height / 2
            // A label is skipped unless its start is at least one and a half label widths past the
            // previous label's end.
            if (labelSx - lastTextEnd < timeLabel.width * 1.5F) {
                continue
            }
            // A dot marks the midpoint between the previous label and this one, except before the
            // first label and when that midpoint is left of the view.
            if (i > 0 && (lastTextEnd + labelSx) / 2 >= 0) {
                bufferCanvas.drawPoint((lastTextEnd + labelSx) / 2, centerY, paint)
            }
            lastTextEnd = labelSx + timeLabel.width
            // Labels are in time order, so once one starts past the right edge none of the rest
            // can show.
            if (labelSx > width) {
                return
            }
            // Labels lying wholly left of the view still move lastTextEnd forward but are not
            // drawn.
            if (lastTextEnd > 0) {
                bufferCanvas.drawText(FormatUtils.millisecond2Time(millSeconds), labelSx, labelY, paint)
            }
        }

    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawTimeRuler()
        canvas.drawBitmap(bufferBitMap, 0F, 0F, Paint())
    }

    /**
     * The scale is stored as milliseconds per pixel, and a redraw is scheduled.
     */
    fun setScale(scale: Double) {
        inv = scale
        postInvalidate()
    }

    fun setTextSize(textSize: Float) {
        paint.textSize = textSize
        postInvalidate()
    }
}
