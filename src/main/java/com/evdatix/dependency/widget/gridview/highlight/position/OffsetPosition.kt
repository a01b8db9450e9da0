package com.evdatix.dependency.widget.gridview.highlight.position

import android.graphics.RectF

/**
 * Places a guide tip below the highlighted area, moved down by offset pixels (a negative offset
 * moves it up), at the area's left edge.
 */
open class OffsetPosition(offset: Number) {
    protected val offset: Float = offset.toFloat()

    /** Returns the tip's left and top in the mask's coordinates. */
    open fun place(light: RectF, tipWidth: Int, tipHeight: Int): Pair<Float, Float> =
        Pair(light.left, light.bottom + offset)
}

/** Places a guide tip above the highlighted area, centred on it, moved up by offset pixels. */
class AnchorOffsetPosition(offset: Number) : OffsetPosition(offset) {
    override fun place(light: RectF, tipWidth: Int, tipHeight: Int): Pair<Float, Float> =
        Pair(light.centerX() - tipWidth / 2f, light.top - tipHeight - offset)
}
