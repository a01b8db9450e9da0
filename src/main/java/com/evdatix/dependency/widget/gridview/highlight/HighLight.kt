/*
 * Collects highlights, each a target view, tip layout, placement and cut-out shape, and draws them
 * on a full-screen MaskView added to the activity's decor view. show adds the mask once and
 * rebuild recomputes which areas are cut out and where tips go; shown() picks all highlights, or
 * in next mode only the one at current. current is -1 while nothing is shown; show sets it to 0 in
 * next mode, next advances it, and remove resets it so a later show starts from the first
 * highlight again. Without a decor view show and setOnLayoutCallback do nothing.
 */
package com.evdatix.dependency.widget.gridview.highlight

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnClickCallback
import com.evdatix.dependency.widget.gridview.highlight.interfaces.callback.OnLayoutCallback
import com.evdatix.dependency.widget.gridview.highlight.position.OffsetPosition
import com.evdatix.dependency.widget.gridview.highlight.shape.HighLightShape

/**
 * A guide mask over the whole activity: the screen is dimmed with the mask colour except around
 * the highlighted views, and each highlight shows its tip layout next to the view. In next mode
 * one highlight is shown at a time and next() moves on; otherwise all are shown together. A tap on
 * the mask goes to the click callback (or, without one, moves on in next mode), and the mask
 * removes itself on a tap when autoRemove is set.
 */
class HighLight(private val context: Context) {
    /**
     * Its only value switches on interception; a null interceptType lets touches on lit areas
     * through.
     */
    enum class InterceptType { intercept_all }

    private class Light(val view: View?, val layoutId: Int, val position: OffsetPosition, val shape: HighLightShape)

    private val lights = ArrayList<Light>()
    private var autoRemove = true
    private var next = false
    private var interceptType: InterceptType? = null
    private var shadow = true
    private var maskColor = 0xCC000000.toInt()
    private var clickCallback: OnClickCallback? = null
    /**
     * Index of the highlight shown in next mode, or -1 when none is.
     */
    private var current = -1
    private var maskView: MaskView? = null

    private val activity: Activity?
        get() {
            var c: Context? = context
            // Unwraps context wrappers until an Activity is found; a context with no Activity
            // behind it gives null.
            while (c is ContextWrapper) {
                if (c is Activity) return c
                c = c.baseContext
            }
            return null
        }
    private val decor: ViewGroup?
        get() = activity?.window?.decorView as? ViewGroup

    fun autoRemove(autoRemove: Boolean): HighLight = apply { this.autoRemove = autoRemove }

    fun enableNext(): HighLight = apply { next = true }

    fun intercept(type: InterceptType): HighLight = apply { interceptType = type }

    fun shadow(shadow: Boolean): HighLight = apply { this.shadow = shadow }

    fun maskColor(color: Int): HighLight = apply {
        maskColor = color
        // onDraw reads maskColor on every draw, so a redraw is enough to apply it.
        maskView?.invalidate()
    }

    fun setClickCallback(callback: OnClickCallback): HighLight = apply { clickCallback = callback }

    /** The callback runs once, after the next layout of the screen. */
    fun setOnLayoutCallback(callback: OnLayoutCallback): HighLight = apply {
        val root = decor ?: return@apply
        root.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The listener removes itself first so the callback runs only once.
                root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                callback.onLayoutReady()
            }
        })
        // Forces a layout pass so the callback fires even when the screen is already laid out.
        root.requestLayout()
    }

    fun addHighLight(view: View?, layoutId: Int, position: OffsetPosition, shape: HighLightShape): HighLight = apply {
        lights.add(Light(view, layoutId, position, shape))
        // In next mode a new highlight waits for its turn instead of appearing at once.
        if (maskView != null && !next) maskView!!.rebuild()
    }

    fun show(): HighLight = apply {
        val root = decor ?: return@apply
        if (maskView == null) {
            maskView = MaskView(root.context).also {
                root.addView(it, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            }
        }
        if (next) {
            if (current < 0) current = 0
        }
        maskView!!.rebuild()
    }

    /** In next mode shows the following highlight; after the last one the mask is removed. */
    fun next(): HighLight = apply {
        if (maskView == null) {
            show()
            return@apply
        }
        // Past the last highlight the mask is removed instead of rebuilt.
        current++
        if (current >= lights.size) remove() else maskView!!.rebuild()
    }

    fun remove() {
        val view = maskView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        maskView = null
        // Resetting the index makes a later show begin again from the first highlight.
        current = -1
    }

    fun getHighLightView(): View? = maskView

    private fun shown(): List<Light> = when {
        !next -> lights
        // Before show in next mode current is -1, so nothing is drawn.
        current in lights.indices -> listOf(lights[current])
        else -> emptyList()
    }

    @SuppressLint("ViewConstructor")
    private inner class MaskView(context: Context) : FrameLayout(context) {
        private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        private val clear = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val rects = ArrayList<Pair<RectF, HighLightShape>>()

        init {
            // A FrameLayout skips onDraw by default; this turns drawing back on.
            setWillNotDraw(false)
            // A software layer gives the mask its own bitmap, so the CLEAR paint erases only the
            // mask's pixels rather than what lies beneath it.
            setLayerType(View.LAYER_TYPE_SOFTWARE, null)
            setOnClickListener {
                // When autoRemove is set the mask goes away on any tap; only without it does a tap
                // with no callback move to the next highlight.
                if (autoRemove) remove()
                val callback = clickCallback
                if (callback != null) callback.onClick() else if (next && !autoRemove) next()
            }
        }

        /** Recomputes the lit areas and places the tip layouts of the highlights now shown. */
        fun rebuild() {
            removeAllViews()
            rects.clear()
            // Window coordinates of each target minus the mask's own give mask coordinates: a
            // target at y 300 over a mask at y 72 gets a top of 228.
            val origin = IntArray(2).also { getLocationInWindow(it) }
            for (light in shown()) {
                // A highlight without a view gets neither a cut-out nor a tip.
                val target = light.view ?: continue
                val loc = IntArray(2).also { target.getLocationInWindow(it) }
                val rect = RectF(
                    (loc[0] - origin[0]).toFloat(), (loc[1] - origin[1]).toFloat(),
                    (loc[0] - origin[0] + target.width).toFloat(), (loc[1] - origin[1] + target.height).toFloat()
                )
                rects.add(Pair(rect, light.shape))
                val tip = LayoutInflater.from(context).inflate(light.layoutId, this, false)
                // The tip is measured at its natural size so the position can centre or offset it
                // before it is added.
                tip.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
                val (x, y) = light.position.place(light.shape.bounds(rect), tip.measuredWidth, tip.measuredHeight)
                addView(tip, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                    // Margins are clamped to zero so a tip placed above or left of the screen
                    // starts at the edge instead.
                    leftMargin = x.toInt().coerceAtLeast(0)
                    topMargin = y.toInt().coerceAtLeast(0)
                })
            }
            invalidate()
        }

        override fun onDraw(canvas: Canvas) {
            paint.color = maskColor
            // The whole mask is painted first and each shape then erases its area back to
            // transparent.
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
            clear.color = Color.TRANSPARENT
            for ((rect, shape) in rects) shape.draw(canvas, clear, rect, shadow)
            // The tip layouts are children, drawn after this, so they appear above the dimmed
            // mask.
            super.onDraw(canvas)
        }

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            // Without interception a touch on a lit area reaches the view underneath.
            if (interceptType == null && rects.any { it.second.bounds(it.first).contains(ev.x, ev.y) }) return false
            return super.dispatchTouchEvent(ev)
        }
    }
}
